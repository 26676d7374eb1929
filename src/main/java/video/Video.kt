/*
 * Holds a video size, and a vsync duration and offset in nanoseconds that can be changed.
 */
package video

data class VideoSize(val width: Int, val height: Int)

class VideoFrameReleaseHelper(var vsyncDurationNs: Long = -9223372036854775807L, var vsyncOffsetNs: Long = -9223372036854775807L)
