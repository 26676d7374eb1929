/*
 * Declares single-method interfaces for a function from one type to another and for a supplier of
 * values.
 */
package functional

fun interface ValueFunction<F, T> {
  fun transform(input: F): T
}

fun interface ValueSupplier<T> {
  fun get(): T
}
