/*
 * Holds gesture listeners. remove drops the first equal entry and reports whether one was found.
 */
package registry

import gestures.Listener

class ListenerRegistry {
    val listeners = mutableListOf<Listener>()

    fun remove(listener: Listener) = listeners.remove(listener)
}
