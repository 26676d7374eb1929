/*
 * Holds the insets a node carries and the local key that provides them, plus a task that cancels a
 * press. Run as a coroutine body, CancelPressTask emits a PressCancel wrapping the press into the
 * node's interaction source.
 */
package app.dispatch

import interaction.InteractionSourceImpl
import interaction.Press
import interaction.PressCancel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import nodes.LocalKey
import nodes.Node

class InsetsNode : Node() {
    var insets: Insets? = null
    var insetsSnapshot: InsetsSnapshot? = null
}

object InsetsLocals {
    /** The insets provided to the nodes below; none by default. */
    val current = LocalKey(null)
}

data class Insets(val left: Int, val top: Int, val right: Int, val bottom: Int)

data class InsetsSnapshot(val left: Int, val top: Int, val right: Int, val bottom: Int)

/** Emits the cancellation of [press] into the node's interaction source. */
class CancelPressTask(val node: PressableNode, val press: Press, completion: Continuation<Any?>?) : suspend (CoroutineScope) -> Unit {
    /**
     * The cast requires the node's source to be an InteractionSourceImpl; any other source, or
     * null, throws here.
     */
    override suspend fun invoke(p1: CoroutineScope) = (node.interactionSource as InteractionSourceImpl).interactions.emit(PressCancel(press))
}
