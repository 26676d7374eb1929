/*
 * Declares the interactions that clickable nodes report: presses with their cancels and focus with
 * its unfocus. It adds a source that records interactions in a shared flow, and a list of held
 * holders that can be released.
 */
package interaction

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.MutableSharedFlow

interface Interaction

class Press : Interaction

class PressCancel(val press: Press) : Interaction

class FocusInteraction : Interaction

class UnfocusInteraction(val focus: FocusInteraction) : Interaction

interface InteractionSource

/** A source that keeps every interaction it is given, in order, and hands it on to its collectors. */
class InteractionSourceImpl : InteractionSource {
    /**
     * With replay at Int.MAX_VALUE, every new collector receives all interactions ever emitted.
     * The buffer has no practical limit, so emit does not wait for slow collectors.
     */
    val interactions = MutableSharedFlow<Interaction>(replay = Int.MAX_VALUE)

    /** Emits with the caller's continuation: COROUTINE_SUSPENDED only when the flow has to wait. */
    fun emit(interaction: Interaction, continuation: Continuation<Any?>): Any? =
        (suspend { interactions.emit(interaction) }).startCoroutineUninterceptedOrReturn(continuation)
}

class Holder

interface Releasable

class ReleasableImpl : Releasable {
    val held = mutableListOf<Holder>()

    /**
     * Removes the first entry equal to holder, which for Holder means the same instance, and
     * returns whether one was found.
     */
    fun release(holder: Holder) = held.remove(holder)
}
