package bufferio

import okio.BufferedSource
import okio.Source
import okio.buffer
import java.io.InputStream

object Buffers {
    fun buffer(source: Source): BufferedSource = source.buffer()
}

/** Reads the source's bytes as an InputStream; closing it leaves the source open. */
class SourceInputStream(val source: BufferedSource, val flags: Int) : InputStream() {
    override fun read(): Int = if (source.exhausted()) -1 else source.readByte().toInt() and 0xff

    override fun read(b: ByteArray, off: Int, len: Int): Int = source.read(b, off, len)

    override fun available(): Int = source.buffer.size.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
}
