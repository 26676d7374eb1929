package tasks

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes [continuation] when a handler runs it. */
class ResumeTask(val continuation: Continuation<Unit>) : Runnable {
    override fun run() = continuation.resume(Unit)
}
