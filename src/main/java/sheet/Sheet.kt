/*
 * Models a sheet's detents and its drag state. SheetOffsetTask, run as a coroutine block, writes a
 * new offset into the controller's drag state.
 */
package sheet

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import runtime.FloatValue

/** A resting position of the sheet, [height] (Dp) of it showing. */
class Detent(val key: Any?, val height: Float)

data class DetentSelection(val detent: Detent, val controller: SheetController)

class SheetConfig(val detents: List<Detent>)

/** The sheet's offset from the container top (NaN until set) and the offset of each detent, by key. */
class DragState {
    val offsetState = FloatValue(Float.NaN)
    /**
     * Keyed like Detent.key. It stays empty until something assigns it.
     */
    var anchors = mapOf<Any?, Float>()

    /**
     * Throws IllegalStateException while the offset is still NaN, that is, before any write such
     * as the one SheetOffsetTask makes.
     */
    fun requireOffset(): Float = offsetState.value.also { check(!it.isNaN()) { "The offset was read before it was set" } }
}

class SheetController(val sheetConfig: SheetConfig, val dragState: DragState = DragState())

/** Moves the sheet's drag state to [offset]. */
class SheetOffsetTask(val controller: SheetController, val offset: Float, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        controller.dragState.offsetState.value = offset
    }
}
