package video

data class VideoSize(val width: Int, val height: Int)
