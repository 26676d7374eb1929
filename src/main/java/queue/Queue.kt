/*
 * A FIFO of events whose poll locks the deque and returns EmptyResult, not null, once it is
 * drained.
 */
package queue

import events.Event

/** What [EventQueue.poll] gives when the queue is empty. */
object EmptyResult

class EventQueue(vararg events: Event) {
    private val events = ArrayDeque(events.asList())

    fun poll(): Any? = synchronized(events) { events.removeFirstOrNull() ?: EmptyResult }
}
