// Stand-in for the JS host's animated module (com.facebook.react.animated): only the members this project calls.
package com.facebook.react.animated

import com.facebook.react.uimanager.events.Event

class NativeAnimatedNodesManager {
  /** The events handed to the animated nodes, in order. */
  val handledEvents = ArrayList<Event<*>>()

  companion object {
    fun a(manager: NativeAnimatedNodesManager, event: Event<*>) { manager.handledEvents.add(event) }
  }
}
