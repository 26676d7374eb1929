/*
 * wrap boxes any value, null included, in a data class that compares by content.
 */
package wrap

data class ValueWrapper(val value: Any?) {
    companion object {
        fun wrap(value: Any?): Any? = ValueWrapper(value)
    }
}
