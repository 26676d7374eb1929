package common

class Tracker(val value: Any?)

fun interface MatchPredicate<T> {
  fun apply(o: T): Boolean
}
