package sizing

import dimension.Scale
import dimension.Size

object SizeMath {
    fun fitDimensions(srcWidth: Int, srcHeight: Int, size: Size, scale: Scale, maxSize: Size) =
        SizeCalculator.computeDstSize(srcWidth, srcHeight, size, scale, maxSize)
}
