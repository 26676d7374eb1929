package tasks

import java.util.concurrent.CompletableFuture

class CompletionSource {
  val task = CompletableFuture<Any?>()

  fun setResult(result: Any?) { task.complete(result) }

  fun setException(e: Exception) { task.completeExceptionally(e) }
}
