/*
 * A function interface for a block that yields a T when executed.
 */
package synchronization

fun interface CriticalSection<T> {
  fun execute(): T
}
