// Stand-in for the persistence library's serial transaction executor (androidx.room): only the members this project calls.
package androidx.room

import app.tasks.DispatchRunnable
import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs commands one after another on the given executor. */
class TransactionExecutor(val executor: Executor) : Executor {
  val tasks = ArrayDeque<Runnable>()
  var active: Runnable? = null

  @Synchronized override fun execute(command: Runnable) {
    tasks.offer(DispatchRunnable(command, 14, this))
    if (active == null) scheduleNext()
  }

  @Synchronized fun scheduleNext() {
    active = tasks.poll()
    active?.let(executor::execute)
  }
}
