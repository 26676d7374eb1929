package collections

class Cache(maxSize: Int) : android.util.LruCache<Any, Any>(maxSize)

object CollectionOps {
  fun minus(items: Iterable<*>, element: Any?): List<Any?> {
    val result = items.toMutableList()
    result.remove(element)
    return result
  }
}
