// Stand-in for the JS host's message queue threads (com.facebook.react.bridge.queue): only the members this project calls.
package com.facebook.react.bridge.queue

import com.facebook.react.common.futures.SimpleSettableFuture
import java.util.concurrent.Callable

class MessageQueueThreadImpl {
  companion object {
    /** Runs the callable and settles the future with its value or its exception. */
    fun b(future: SimpleSettableFuture<Any?>, callable: Callable<Any?>) {
      try {
        future.complete(callable.call())
      } catch (e: Exception) {
        future.completeExceptionally(e)
      }
    }
  }
}
