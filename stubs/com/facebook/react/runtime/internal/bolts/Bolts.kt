// Stand-in for the JS host's bolts tasks (com.facebook.react.runtime.internal.bolts): only the members this project calls.
package com.facebook.react.runtime.internal.bolts

import java.util.concurrent.Callable

class Task<T> {
    var result: T? = null
    var error: Exception? = null
    var isCompleted = false

    companion object {
        /** Runs the callable and completes the source with its value or its exception. */
        fun <T> b(callable: Callable<T>, source: TaskCompletionSource<T>) {
            try {
                source.setResult(callable.call())
            } catch (e: Exception) {
                source.setError(e)
            }
        }
    }
}

class TaskCompletionSource<T> {
    val task = Task<T>()

    /**
     * Overwrites even a completed task, unlike bolts, whose setResult throws IllegalStateException
     * then.
     */
    fun setResult(value: T) {
        task.result = value
        task.isCompleted = true
    }

    fun setError(error: Exception) {
        task.error = error
        task.isCompleted = true
    }
}
