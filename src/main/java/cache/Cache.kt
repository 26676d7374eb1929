/*
 * Wraps a cache key string and reports whether a URI's string form occurs anywhere in it, as a
 * plain substring match.
 */
package cache

import android.net.Uri

class CacheKey(val key: String) {
  fun containsUri(uri: Uri): Boolean = key.contains(uri.toString())
}
