package scatter

class Lru(maxSize: Int) : android.util.LruCache<Any, Any>(maxSize)
