/*
 * Reads the EXIF orientation tag in the constructor. The stream is parsed once, and later reads
 * return the stored value.
 */
package exif

import android.media.ExifInterface
import decode.ExifInputStream

/** Parses the EXIF data once; readOrientation gives the tag (1-8), or 0 when it is absent. */
class ExifReader(input: ExifInputStream) {
    /**
     * ORIENTATION_UNDEFINED, 0, is the fallback when the tag is absent.
     */
    private val orientation = ExifInterface(input).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)

    fun readOrientation(): Int = orientation
}
