/*
 * Tracks subscriptions whose change sets wait for delivery. StateObserver keeps them in a growable
 * vector and, under its lock, checks whether any has changes while no delivery is running.
 */
package snapshots

import scatter.ScatterMap

/** [changed] collects the changed objects that [onChanged] is to get. */
class Subscription(val onChanged: (Any?) -> Unit) { val changed = ScatterMap() }

/** A growable array whose first [size] slots are in use. */
class SubscriptionVector {
    var content = arrayOfNulls<Any?>(4)
        private set
    var size = 0
        private set

    fun add(element: Any?) {
        // Doubles when full, so the fifth add grows 4 slots to 8.
        if (size == content.size) content = content.copyOf(size * 2)
        content[size++] = element
    }
}

class StateObserver {
    val lock = Any()
    var sending = false
    val registrations = SubscriptionVector()

    /** Whether a subscription holds undelivered changes; false while a delivery runs, which takes them all. */
    fun hasPendingChanges() = synchronized(lock) {
        // Every registration has to be a Subscription; the cast throws ClassCastException
        // otherwise.
        !sending && (0 until registrations.size).any { (registrations.content[it] as Subscription).changed.size > 0 }
    }
}

object SnapshotState {
  val lock = Any()
  var applyObservers: List<Any?> = emptyList()
}
