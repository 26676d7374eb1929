/*
 * Declares a single-method provider returning a value of any type, possibly null.
 */
package functions

fun interface Provider {
    fun invoke(): Any?
}
