/*
 * Counts a decoder's dropped and rendered output buffers; both start at zero and are updated by
 * callers.
 */
package decoder

class DecoderCounters(var droppedBufferCount: Int = 0, var renderedOutputBufferCount: Int = 0)
