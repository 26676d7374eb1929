// Stand-in for minified shared references of the Kotlin runtime (kotlin.jvm.internal q_2, u_2): only what this project uses.
package kotlin.jvm.internal

class q_2

class u_2 {
    @JvmField var a: Any? = null
}
