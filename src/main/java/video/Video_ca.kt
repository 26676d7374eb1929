package video

class VideoFrameReleaseHelper(var vsyncDurationNs: Long = -9223372036854775807L, var vsyncOffsetNs: Long = -9223372036854775807L)
