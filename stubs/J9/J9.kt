// Stand-in for the minified library package J9 (a collection): only the members this project calls.
package J9

class l(vararg val a: Any?) : Iterable<Any?> {
    override fun iterator() = a.iterator()
}
