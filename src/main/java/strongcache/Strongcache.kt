/*
 * Both caches are lateinit and must be assigned before get, set or entryRemoved is called, or
 * those calls throw UninitializedPropertyAccessException.
 */
package strongcache

import android.graphics.Bitmap
import memory.BoundedLruCache
import memory.StrongMemoryCache
import memory.WeakMemoryCache

/** Keeps bitmaps in an LRU cache and hands those it evicts to the weak cache. */
class LruStrongMemoryCache : StrongMemoryCache {
    lateinit var weakMemoryCache: WeakMemoryCache
    lateinit var cache: BoundedLruCache

    override fun get(key: Any): Bitmap? = cache[key]

    override fun set(key: Any, bitmap: Bitmap) {
        cache[key] = bitmap
    }

    override fun entryRemoved(key: Any, bitmap: Bitmap) {
        weakMemoryCache[key] = bitmap
    }
}
