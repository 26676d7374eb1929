// Stand-in for the system UI module (expo.modules.systemui.singletons): only the members this project calls.
package expo.modules.systemui.singletons

import android.graphics.Color

object SystemUI {
    /** The ARGB int of a colour string such as `#RRGGBB`, or null. */
    fun b(color: String?): Any? = color?.let { Color.parseColor(it) }
}
