/*
 * Declares provider holders. DeferredProvider pairs a handler with a delegate that starts as
 * EMPTY_PROVIDER, whose get returns null. ProviderSet keeps a provider list beside a value
 * collection that may be null.
 */
package components

import inject.ValueProvider

/** Stands in for a provider set later; the pending handler is taken once and handed that provider. */
class DeferredProvider(var handler: ((ValueProvider) -> Unit)?) {
  var delegate: ValueProvider = EMPTY_PROVIDER

  companion object {
    val EMPTY_PROVIDER = ValueProvider { null }
  }
}

/** Queues providers while values is null; with values, each provider's value is added at once. */
class ProviderSet(val values: MutableCollection<Any?>?) {
  val providers = ArrayList<ValueProvider>()
}
