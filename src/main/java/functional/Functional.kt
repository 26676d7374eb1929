package functional

fun interface ValueFunction<F, T> {
  fun transform(o: F): T
}

fun interface ValueSupplier<T> {
  fun get(): T
}
