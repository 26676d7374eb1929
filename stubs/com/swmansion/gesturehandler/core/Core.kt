// Stand-in for the gesture handler core (com.swmansion.gesturehandler.core): only the members this project calls.
package com.swmansion.gesturehandler.core

open class GestureHandler(val tag: Int)

class GestureHandlerOrchestrator {
    companion object {
        /** The handler's tag. */
        fun a(handler: GestureHandler): Any? = handler.tag
    }
}
