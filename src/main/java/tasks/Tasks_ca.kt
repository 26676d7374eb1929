package tasks

fun interface CompletionListener<T> {
  fun onComplete(task: PendingTask<T>)
}

class PendingTask<T>
