/*
 * Declares an open event base class and a non-suspending send into a scroll sink's channel.
 */
package events

open class Event

object ChannelFunctions {
    /** Sends without suspending; false (value dropped) when the channel is full or closed. */
    fun offer(sink: scrolling.ScrollSink, value: Any?) = sink.channel.trySend(value).isSuccess
}
