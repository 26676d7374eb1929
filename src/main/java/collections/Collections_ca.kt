package collections

object CollectionOps {
  fun minus(items: Iterable<*>, element: Any?): List<Any?> {
    val result = items.toMutableList()
    result.remove(element)
    return result
  }
}
