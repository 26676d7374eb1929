/*
 * Checks whether a named device decoder accepts a format's MIME type by looking it up in the
 * platform codec list. An unknown name throws DecoderQueryException.
 */
package mediacodec

import android.media.MediaCodecList
import playback.Format

class DecoderQueryException(message: String) : Exception(message)

fun interface ScoreProvider<T> {
  fun getScore(candidate: T): Int
}

/** A decoder of the device, found by name in the platform codec list. */
class CodecInfo(val name: String) {
  fun isFormatSupported(format: Format): Boolean {
    // ALL_CODECS lists every codec, not only those for regular playback; the list is built again
    // on each call.
    val info = MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos.firstOrNull { it.name == name }
      ?: throw DecoderQueryException("No codec named $name")
    // The supported types and the format's MIME type are compared ignoring case.
    return info.supportedTypes.any { it.equals(format.sampleMimeType, true) }
  }
}
