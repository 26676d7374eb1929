/*
 * Makes a strong cache that keeps nothing. get always misses, and set hands the bitmap to the weak
 * cache, where it lives only while others hold it.
 */
package emptycache

import android.graphics.Bitmap
import memory.StrongMemoryCache
import memory.WeakMemoryCache

/** Holds nothing strongly: what is set goes straight to the weak cache. */
class EmptyStrongMemoryCache(val weakMemoryCache: WeakMemoryCache) : StrongMemoryCache {
    override fun get(key: Any): Bitmap? = null

    override fun set(key: Any, bitmap: Bitmap) {
        weakMemoryCache[key] = bitmap
    }
}
