// Stand-in for a minified shared reference of the Kotlin runtime (kotlin.jvm.internal.u_2).
package kotlin.jvm.internal

class u_2 {
    @JvmField var a: Any? = null
}
