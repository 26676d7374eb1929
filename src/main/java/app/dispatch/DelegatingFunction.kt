/*
 * Adapts one Function1 object to eight different callables. invoke reads the fixed kind, casts the
 * bound receiver and the single argument to the types that branch expects, and forwards the call,
 * so a wrong receiver or argument type fails with ClassCastException only when invoke runs. Kind 0
 * applies a focus change to a PressableNode; the other kinds forward to lookup, parsing,
 * resolution or construction calls and return their results.
 */
package app.dispatch

import interaction.Press
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.launch
import members.LookupScope
import model.Element
import model.ElementFactory
import names.SymbolName
import scopes.DeclarationScope
import scopes.ScopeEntry
import source.SourceNode
import text.TextParser

/**
 * Function reference whose invoke selects a branch by kind and casts receiver and argument to that
 * branch's types. Kinds above 6 go to ElementFactory.create.
 */
class DelegatingFunction(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags),
    Function1<Any?, Any?> {
    /**
     * kind is fixed at construction, so an instance always takes the same branch; every value
     * other than 0 through 6, negative ones included, reaches the ElementFactory branch.
     */
    override fun invoke(argument: Any?): Any? =
        when (kind) {
            0 -> {
                val focused = argument as Boolean
                val node = receiver as PressableNode
                val pressInteractions = node.pressInteractions

                // Gaining focus needs no cleanup here. Losing focus cancels the stored presses
                // first, then clears the map, then notifies the node.
                if (focused) {
                    node.handleFocusGained()
                } else {
                    // Without an interaction source no press is cancelled, but the map is still
                    // cleared below.
                    if (node.interactionSource != null) {
                        val values = pressInteractions.values
                        val metadata = pressInteractions.metadata
                        val lastGroup = metadata.size - 2
                        if (lastGroup >= 0) {
                            var group = 0
                            // Each metadata word covers 8 slots; a slot byte below 0x80 marks a stored entry.
                            while (true) {
                                var word = metadata[group]
                                if ((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                                    // Only the last group is cut to 7 slots. With lastGroup 1,
                                    // group 0 gives (0 - 1).inv() = 0, so 8 slots, while group 1
                                    // gives 0.inv() = -1, whose top bit yields 7 slots.
                                    val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                    for (slot in 0 until slotCount) {
                                        if ((0xffL and word) < 128L) {
                                            // The slot index is group * 8 + slot, so group 1, slot
                                            // 2 reads values[10].
                                            val press = values[(group shl 3) + slot] as Press
                                            // launch only starts each CancelPressTask and does not
                                            // wait for it, so a cancellation may finish after the
                                            // map has been cleared.
                                            node.coroutineScope.launch(block = CancelPressTask(node, press, null))
                                        }
                                        word = word shr 8
                                    }
                                    // A short group can only be the last one, so the scan ends
                                    // there.
                                    if (slotCount != 8) {
                                        break
                                    }
                                }
                                if (group == lastGroup) {
                                    break
                                }
                                group++
                            }
                        }
                    }

                    pressInteractions.clear()
                    node.handleFocusLost()
                }
                Unit
            }

            1 -> {
                (receiver as M9.b0_2).k(argument as Throwable)
                Unit
            }

            2 -> (receiver as LookupScope).functionsNamed(argument as SymbolName)

            3 -> (receiver as LookupScope).propertiesNamed(argument as SymbolName)

            4 -> TextParser.parse(argument as String)

            5 -> (receiver as DeclarationScope).resolve(argument as SymbolName)

            6 -> ScopeEntry(receiver as DeclarationScope, argument as Element)

            else -> (receiver as ElementFactory).create(argument as SourceNode)
        }
}
