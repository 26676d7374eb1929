package request

object SizeLimitKey {
    val instance get() = SizeKeys.maxBitmapSize
}
