/*
 * Wraps a bitmap as an Image, reads request extras through ImageUtils, and holds a loader config
 * whose cache is made on demand.
 */
package imaging

import android.graphics.Bitmap
import image.Image
import image.ImageUtils
import request.ExtraKey
import request.RequestOptions

class BitmapImageWrapper(override val bitmap: Bitmap) : Image

object Extras {
    fun read(options: RequestOptions, key: ExtraKey<*>): Any? = ImageUtils.getExtra(options, key)
}

/**
 * createCache runs at most once, when lazyCache's value is first read.
 */
class LoaderConfig(createCache: () -> Any?) { val lazyCache = lazy(createCache) }

class LoaderState(val config: LoaderConfig)
