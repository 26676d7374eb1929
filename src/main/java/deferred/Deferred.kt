/*
 * Wraps a computation so it runs at most once, on the first value() call. The default lazy mode
 * synchronizes that first run across threads.
 */
package deferred

/** A value computed on its first request and kept. */
class DeferredValue(compute: () -> Any?) {
    private val value by lazy(compute)

    fun value(): Any? = value
}
