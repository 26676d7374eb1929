/*
 * Declares typed keys for RequestOptions.extras, each with a fallback value, along with the
 * options a request carries: context, target size, scale and precision.
 */
package request

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorSpace
import dimension.Precision
import dimension.Scale
import dimension.Size

/**
 * This is a getter, so each read returns the SizeKeys.maxBitmapSize object itself.
 */
object SizeLimitKey {
    val instance get() = SizeKeys.maxBitmapSize
}

/** A key of RequestOptions.extras with the value used when the options do not set it. */
open class ExtraKey<T>(val default: T)

class RequestOptions(
    val context: Context,
    val size: Size = Size.ORIGINAL,
    val scale: Scale = Scale.FIT,
    val precision: Precision = Precision.EXACT,
    val extras: Map<ExtraKey<*>, Any?> = emptyMap(),
)

/**
 * ExtraKey doesn't override equals, so extras match keys by identity, and lookups must use these
 * same objects.
 */
object OptionKeys {
    val colorSpace = ExtraKey<ColorSpace?>(null)
    val premultipliedAlpha = ExtraKey(true)
    val bitmapConfig = ExtraKey<Bitmap.Config?>(Bitmap.Config.ARGB_8888)
    val allowRgb565 = ExtraKey(false)
}

object SizeKeys {
    val maxBitmapSize = ExtraKey(Size(4096, 4096))
}
