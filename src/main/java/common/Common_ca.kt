package common

fun interface MatchPredicate<T> {
  fun apply(o: T): Boolean
}
