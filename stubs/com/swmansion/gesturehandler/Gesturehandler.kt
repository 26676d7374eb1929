// Stand-in for the gesture handler's SVG hit tester (com.swmansion.gesturehandler): only the members this project calls.
package com.swmansion.gesturehandler

import android.view.View

class RNSVGHitTester {
    companion object {
        /** Whether [view] is an SVG element, by its class name. */
        fun a(view: View?): Any? = view != null && view.javaClass.simpleName.startsWith("RNSVG")
    }
}
