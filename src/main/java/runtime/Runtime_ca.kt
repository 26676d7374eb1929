package runtime

/** Delivery of the stored events of one transport. */
data class DeliveryContext(val transportName: String)

fun interface WorkScheduler {
  fun schedule(context: DeliveryContext, attemptNumber: Int, force: Boolean)
}
