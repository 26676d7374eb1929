/*
 * Supplies threads that wrap each runnable in a DispatchRunnable carrying this factory. It also
 * declares a CompletableFuture whose set and setException complete it normally or with an error.
 */
package executors

import android.os.StrictMode
import app.tasks.DispatchRunnable
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ThreadFactory

/** Its threads run each runnable with this priority and thread policy. */
class PolicyThreadFactory(val priority: Int, val threadPolicy: StrictMode.ThreadPolicy?) : ThreadFactory {
  override fun newThread(r: Runnable) = Thread(DispatchRunnable(this, 10, r))
}

class ScheduledResultFuture : CompletableFuture<Any?>() {
  /**
   * complete has no effect once the future is done, so only the first set or setException counts.
   */
  fun set(value: Any?) { complete(value) }

  fun setException(e: Exception) { completeExceptionally(e) }
}
