/*
 * dispatch calls the receiver synchronously, on the caller's thread, with the change and its flag.
 */
package tracking

import support.PendingChange

/** Hands each pending change to the receiver it was built with. */
class ChangeDispatcher(val receiver: (PendingChange, Boolean) -> Unit) {
  fun dispatch(change: PendingChange, flag: Boolean) = receiver(change, flag)
}
