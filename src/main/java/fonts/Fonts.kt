/*
 * Models font requests and their loading. A Request names a family, weight, style and synthesis
 * bits, and an Entry names one font file; loaders turn entries into Typefaces. A Job tries its
 * pending entries in order and reports the first that loads, as a cacheable Result, to its
 * completion callback, and Start runs it as a coroutine body. An Update says whether its result
 * may be cached, and Started, which holds a still-loading job, never may.
 */
package fonts

import android.graphics.Typeface
import android.util.LruCache
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** A font weight, 1 to 1000. */
data class Font(val value: Int) : Comparable<Font> {
    /**
     * Fonts order by weight alone, so Font(300) < Normal < Medium.
     */
    override fun compareTo(other: Font) = value.compareTo(other.value)

    companion object {
        val Normal = Font(400)
        val Medium = Font(500)
    }
}

interface FontFamily

/** The platform's default family. */
class DefaultFamily : FontFamily

class Family(val fonts: List<Entry>) : FontFamily

/** One font file of a family; [style] 0 is normal, 1 italic. */
data class Entry(val weight: Font, val path: String, val style: Int = 0)

/** [style] 0 is normal, 1 italic; [synthesis] bit 1 allows a fake bold, bit 2 a fake italic. */
data class Request(val family: FontFamily?, val weight: Font, val style: Int = 0, val synthesis: Int = 3)

data class Key(val font: Entry)

class Value(val typeface: Any?)

/**
 * isCacheable returns the flag given at construction: Result takes it from its caller, and Started
 * always passes false.
 */
open class Update(private val cacheable: Boolean) {
    fun isCacheable() = cacheable
}

class Result(val value: Any?, cacheable: Boolean) : Update(cacheable)

/** A typeface still loading in [job]. */
class Started(val job: Job) : Update(false)

class PlatformLoader {
    /**
     * createFromFile throws when the file cannot be read as a font; Job.load catches that.
     */
    fun load(font: Entry): Any? = Typeface.createFromFile(font.path)
}

class TypefaceFactory {
    /**
     * The weight-taking Typeface.create exists from API 28. Style 1 asks for italic, and any other
     * style for upright.
     */
    fun create(style: Int, weight: Font): Any? = Typeface.create(Typeface.DEFAULT, weight.value, style == 1)
}

class FontCache(val lock: locks.SyncLock, val resultCache: LruCache<Any, Any>, val failureCache: LruCache<Any, Any>)

class Adapter(val cache: FontCache, val scope: kotlinx.coroutines.CoroutineScope)

class Loader(
    val adapter: Adapter,
    val platformLoader: PlatformLoader,
    val fallback: (Request) -> Any?,
    val fallbackHolder: Lazy<TypefaceFactory>,
)

/** Loads the [pending] fonts later and reports the first that loads (else [value]) to [onAsyncCompletion]. */
class Job(
    val pending: List<*>,
    val value: Any?,
    val request: Request,
    val cache: FontCache,
    val onAsyncCompletion: kotlin.jvm.functions.Function1<*, *>,
    val platformLoader: PlatformLoader,
) {
    @Suppress("UNCHECKED_CAST")
    fun load() {
        // Entries are tried in list order, and a load that throws counts as no result. With
        // entries [a, b] where a fails, b's typeface is reported. When every load fails or returns
        // null, the job's value is reported instead.
        val typeface = pending.firstNotNullOfOrNull { runCatching { platformLoader.load(it as Entry) }.getOrNull() }
        (onAsyncCompletion as kotlin.jvm.functions.Function1<Any?, Any?>).invoke(Result(typeface ?: value, true))
    }
}

class Start(val job: Job, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * The loading runs on whatever dispatcher the coroutine was started with.
     */
    override suspend fun invoke(scope: CoroutineScope) = job.load()
}
