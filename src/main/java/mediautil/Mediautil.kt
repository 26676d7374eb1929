/*
 * Provides state assertions, logged warnings, a value clamp, and single-method producer and
 * listener-event interfaces.
 */
package mediautil

import android.util.Log

fun interface ResultProducer { fun produce(): Any? }

fun interface ListenerEvent<in T> {
  fun invoke(listener: T)
}

object Assertions {
  fun checkState(expression: Boolean) {
    if (!expression) throw IllegalStateException()
  }

  fun warn(tag: String, message: String) {
    Log.w(tag, message)
  }
}

object MediaUtil {
  /**
   * Clamps into [min, max]: with 0..10, the value 15 gives 10 and -3 gives 0. When min > max, the
   * result is always min.
   */
  fun constrainValue(value: Long, min: Long, max: Long): Long = maxOf(min, minOf(value, max))
}
