/*
 * Bridges callbacks and futures. ResumeTask resumes a suspended coroutine when it runs.
 * CompletionSource completes its CompletableFuture with a value or an exception; only the first
 * completion counts, and later ones are ignored.
 */
package tasks

import java.util.concurrent.CompletableFuture
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes [continuation] when a handler runs it. */
class ResumeTask(val continuation: Continuation<Unit>) : Runnable {
    override fun run() = continuation.resume(Unit)
}

class CompletionSource {
  val task = CompletableFuture<Any?>()

  fun setResult(result: Any?) { task.complete(result) }

  fun setException(e: Exception) { task.completeExceptionally(e) }
}

fun interface CompletionListener<T> {
  fun onComplete(task: PendingTask<T>)
}

class PendingTask<T>
