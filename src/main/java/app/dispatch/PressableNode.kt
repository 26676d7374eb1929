/*
 * Reports a clickable node's focus changes into its interaction source, launching a coroutine in
 * the node's scope for each change. Gaining focus records a new FocusInteraction. Losing focus
 * clears it and sends an UnfocusInteraction naming it, so each unfocus is paired with the focus it
 * ends.
 */
package app.dispatch

import interaction.FocusInteraction
import interaction.InteractionSource
import interaction.UnfocusInteraction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import scatter.ScatterMap

/** A clickable node that reports its focus and presses into its interaction source. */
class PressableNode(val interactionSource: InteractionSource?, val coroutineScope: CoroutineScope, val onClick: () -> Unit) {
    /** The presses in progress, keyed by their pointer. */
    val pressInteractions = ScatterMap()
    private var focus: FocusInteraction? = null

    @Suppress("UNCHECKED_CAST")
    fun handleFocusGained() {
        // With no interaction source, nothing is launched and no focus is recorded.
        val source = interactionSource ?: return
        val interaction = FocusInteraction()
        // The focus is stored before the launch, so a loss that follows at once can still pair
        // with it.
        focus = interaction
        coroutineScope.launch(block = StateCollector(source, interaction, null) as suspend CoroutineScope.() -> Unit)
    }

    @Suppress("UNCHECKED_CAST")
    fun handleFocusLost() {
        val source = interactionSource ?: return
        // A loss with no recorded focus does nothing, so two losses in a row send only one
        // unfocus.
        val interaction = focus ?: return
        focus = null
        coroutineScope.launch(block = StateUpdater(source, UnfocusInteraction(interaction), null) as suspend CoroutineScope.() -> Unit)
    }
}
