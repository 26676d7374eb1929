// Stand-in for the minified library package X: only the members this project calls.
package X

/** Listeners, guarded by the lock [c]. */
object n_2 {
    val c = Any()
    val i = ArrayList<(Any?) -> Any?>()
}

class l
