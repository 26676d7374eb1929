// Stand-in for the minified library package F0 (keyed properties): only the members this project calls.
package F0

class j_2 {
    val a = HashMap<Any, Any?>()
    fun k(key: Any, value: Any?) {
        a[key] = value
    }
}

object r_2 {
    val w = Any()
}
