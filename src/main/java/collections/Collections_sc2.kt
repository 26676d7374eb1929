package collections

class Cache(maxSize: Int) : android.util.LruCache<Any, Any>(maxSize)
