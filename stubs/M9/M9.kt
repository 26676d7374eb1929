// Stand-in for the minified library package M9: only the members this project calls.
package M9

class r_2 : i8.f_2

class b0_2 {
    var error: Throwable? = null

    fun k(p0: Throwable) { error = p0 }
}
