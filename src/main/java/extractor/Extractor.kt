/*
 * Declares stream metadata as a sample rate and total sample count, and a converter from
 * microseconds to a target time base.
 */
package extractor

class StreamMetadata(val sampleRate: Int, val totalSamples: Long)

fun interface TimestampConverter {
  fun timeUsToTargetTime(timeUs: Long): Long
}
