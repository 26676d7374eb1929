package input

import android.view.KeyEvent
import util.Functions

class KeyInput(val event: KeyEvent)

object VelocityTracking {
    fun addPointerChange(tracker: velocity.PointerVelocityTracker, change: pointer.PointerChange, offset: Long) {
        val p = change.position
        tracker.addPosition(
            change.uptimeMillis,
            Functions.packFloats(
                Float.fromBits((p ushr 32).toInt()) + Float.fromBits((offset ushr 32).toInt()),
                Float.fromBits(p.toInt()) + Float.fromBits(offset.toInt()),
            ),
        )
    }
}
