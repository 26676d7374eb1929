// Stand-in for the obfuscated failure handler M9.b0_2: keeps the throwable it is handed.
package M9

class b0_2 {
    var error: Throwable? = null

    fun k(p0: Throwable) { error = p0 }
}
