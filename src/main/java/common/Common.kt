/*
 * Declares a holder for one value and a single-method predicate that tests one input.
 */
package common

class Tracker(val value: Any?)

fun interface MatchPredicate<T> {
  fun apply(input: T): Boolean
}
