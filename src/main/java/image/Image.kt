/*
 * Presents bitmap drawables as Images and reads request extras, falling back to the key's default.
 */
package image

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import request.ExtraKey
import request.RequestOptions

interface Image { val bitmap: Bitmap }

class DrawableImage(val drawable: BitmapDrawable) : Image {
    override val bitmap: Bitmap get() = drawable.bitmap
}

object ImageUtils {
    /**
     * Containment is tested first, so a key stored with a null value yields null rather than the
     * default.
     */
    fun getExtra(options: RequestOptions, key: ExtraKey<*>): Any? =
        if (key in options.extras) options.extras[key] else key.default

    fun asImage(drawable: BitmapDrawable): Image = DrawableImage(drawable)
}
