/*
 * Gathers the pieces of bitmap decoding. These are an ImageSource that opens fresh okio sources,
 * the decoder's inputs and EXIF policy, the result and orientation data, a source that turns read
 * errors into end of data, and a shared filtering paint.
 */
package decode

import android.graphics.Paint
import image.Image
import java.io.FilterInputStream
import java.io.InputStream
import okio.ForwardingSource
import okio.Source
import request.RequestOptions

typealias DecodeOutcome = DecodeResult

data class DecodeResult(val image: Image, val isSampled: Boolean)

/** Opens the image's bytes; each call gives a new source. */
fun interface ImageSource { fun source(): Source }

/** mode 0 reads EXIF only for JPEG, WebP, HEIC and HEIF; any other mode always reads it. */
data class ExifPolicy(val mode: Int)

class BitmapDecoder(val source: ImageSource, val options: RequestOptions, val exifPolicy: ExifPolicy = ExifPolicy(0))

data class ExifData(val rotationDegrees: Int, val isFlipped: Boolean) {
    /**
     * No rotation and no flip, for images without orientation data.
     */
    companion object { val NONE = ExifData(0, false) }
}

/** Ends the data at a read error and keeps the error for the caller to rethrow after the pass. */
class ExceptionCatchingSource(delegate: Source) : ForwardingSource(delegate) {
    /**
     * Only the latest error is kept, so a later error replaces an earlier one.
     */
    var exception: Exception? = null
        private set

    /**
     * Returning -1 makes the reader see end of stream, so a decoder finishes its pass on the bytes
     * it got. Callers must check exception afterwards, or the failure is lost.
     */
    override fun read(sink: okio.Buffer, byteCount: Long): Long = try {
        super.read(sink, byteCount)
    } catch (e: Exception) {
        exception = e
        -1L
    }
}

class ExifInputStream(input: InputStream) : FilterInputStream(input)

object DecodeUtils {
    /**
     * FILTER_BITMAP_FLAG turns on bilinear filtering when bitmaps are drawn scaled; this one Paint
     * is shared by all callers.
     */
    val paint = Paint(Paint.FILTER_BITMAP_FLAG)
}
