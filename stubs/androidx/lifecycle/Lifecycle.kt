// Stand-in for the lifecycle library's minified classes (androidx.lifecycle): only the members this project calls.
package androidx.lifecycle

/** A lifecycle owner with its current state. */
class d0_2(val state: String)

object S_2 {
    fun g(owner: d0_2): Any? = owner.state
}
