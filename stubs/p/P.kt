// Stand-in for the minified library package p (error builders): only the members this project calls.
package p

object c_2 {
    fun d(value: Any?): Throwable = IllegalStateException("Unexpected value: $value")
}
