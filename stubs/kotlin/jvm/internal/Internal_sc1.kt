// Stand-in for the Kotlin runtime's shared local-variable ref (kotlin.jvm.internal): only what this project uses.
package kotlin.jvm.internal

class q_2 {
    @JvmField
    var element: Any? = null
}
