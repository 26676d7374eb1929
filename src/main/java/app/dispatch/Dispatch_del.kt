package app.dispatch

import interaction.InteractionSourceImpl
import interaction.Press
import interaction.PressCancel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Emits the cancellation of [press] into the node's interaction source. */
class CancelPressTask(val node: PressableNode, val press: Press, completion: Continuation<Any?>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = (node.interactionSource as InteractionSourceImpl).interactions.emit(PressCancel(press))
}
