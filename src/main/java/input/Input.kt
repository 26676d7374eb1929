/*
 * Feeds pointer positions into a velocity tracker, shifted by an offset so the tracker sees them
 * in the offset's frame.
 */
package input

import android.view.KeyEvent
import geometry.OffsetMath
import util.Functions

class KeyInput(val event: KeyEvent)

object VelocityTracking {
    fun addPointerChange(tracker: velocity.PointerVelocityTracker, change: pointer.PointerChange, offset: Long) {
        val p = change.position
        // Each axis is shifted on its own: position (10, 20) with offset (5, -5) is tracked as
        // (15, 15) at the change's uptime.
        tracker.addPosition(
            change.uptimeMillis,
            Functions.packFloats(OffsetMath.x(p) + OffsetMath.x(offset), OffsetMath.y(p) + OffsetMath.y(offset)),
        )
    }
}
