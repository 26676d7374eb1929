/*
 * Describes scroll input: a node's axis, direction, delta mapper, provided locals and optional
 * event channel. It also defines the event payloads that carry a packed float delta or a fling
 * velocity.
 */
package scrolling

import gestures.Axis
import kotlinx.coroutines.channels.SendChannel

fun interface DeltaMapper {
    fun map(delta: Float): Any?
}

/** [locals] holds the values provided at the node, by key. */
class ScrollNode(
    val orientation: Axis,
    val deltaMapper: DeltaMapper,
    val eventChannel: SendChannel<Any?>? = null,
    private val reversed: Boolean = false,
    val locals: Map<Any, Any?> = emptyMap(),
) {
    fun isReversed() = reversed
}

class ScrollSink(val channel: SendChannel<Any?>)

/** [delta] is a packed float offset. */
class ScrollEvent(val delta: Long)

data class FlingEvent(val velocity: Long)
