/*
 * Caches decoded bitmaps in two tiers: a strong tier that holds them, and a weak tier that keeps
 * them only while others do. CombinedMemoryCache reads the strong tier and then the weak one, and
 * writes only to the strong tier. BoundedLruCache keeps an LRU map bounded in bytes and passes
 * each bitmap it evicts to its owner's entryRemoved.
 */
package memory

import android.graphics.Bitmap
import java.lang.ref.WeakReference

/** Holds bitmaps through weak references, so the GC may take any that no one else holds. */
class WeakMemoryCache(val initialCapacity: Int) {
    private val map = HashMap<Any, WeakReference<Bitmap>>(initialCapacity)

    @Synchronized
    operator fun get(key: Any): Bitmap? = map[key]?.get() ?: run { map.remove(key); null }

    @Synchronized
    operator fun set(key: Any, bitmap: Bitmap) {
        map[key] = WeakReference(bitmap)
    }
}

interface StrongMemoryCache {
    operator fun get(key: Any): Bitmap?
    operator fun set(key: Any, bitmap: Bitmap)

    /** The LRU cache reports each bitmap it evicts. */
    fun entryRemoved(key: Any, bitmap: Bitmap) {}
}

/** An LRU map of at most maxSize bytes of bitmaps; map must be access-ordered. */
class BoundedLruCache {
    /**
     * owner and map must be set before the first get or set, or the lateinit access throws.
     */
    lateinit var owner: StrongMemoryCache
    var maxSize = 0L
    lateinit var map: LinkedHashMap<Any, Bitmap>
    var size = 0L
        private set

    @Synchronized
    operator fun get(key: Any): Bitmap? = map[key]

    @Synchronized
    operator fun set(key: Any, bitmap: Bitmap) {
        // Replacing a key first subtracts the old bitmap's bytes, so size counts each key once.
        map.put(key, bitmap)?.let { size -= it.allocationByteCount }
        size += bitmap.allocationByteCount
        // The eldest entry is the least recently used one.
        val entries = map.entries.iterator()
        // Eviction runs from the eldest entry until size fits. The new bitmap is last, so it goes
        // only if it alone exceeds maxSize. With maxSize 100 and entries of 40 and 50 bytes,
        // adding 30 bytes evicts the 40.
        while (size > maxSize && entries.hasNext()) {
            val e = entries.next()
            entries.remove()
            size -= e.value.allocationByteCount
            owner.entryRemoved(e.key, e.value)
        }
    }
}

class CombinedMemoryCache(val strong: StrongMemoryCache, val weak: WeakMemoryCache) {
    operator fun get(key: Any): Bitmap? = strong[key] ?: weak[key]

    operator fun set(key: Any, bitmap: Bitmap) {
        strong[key] = bitmap
    }
}
