// Stand-in for the messaging library's minified classes (com.google.firebase.messaging): only the members this project calls.
package com.google.firebase.messaging

import android.content.Intent
import java.util.concurrent.Callable

class i_2 {
  /** The intents handed on, in order. */
  val intents = ArrayList<Intent>()

  fun a(intent: Intent) = intents.add(intent)
}

class n_2(val source: Callable<Any?>) {
  fun c(): Any? = source.call()
}

/** Holds the wakeful intents still being handled; b completes one. */
class B_2 {
  companion object {
    val pending = LinkedHashSet<Intent>()

    fun b(intent: Intent): Boolean = pending.remove(intent)
  }
}

/** A pending operation whose completion source b is completed once. */
class D_2(val b: Source = Source()) {
  class Source {
    var isComplete = false
    var result: Any? = null

    fun d(value: Any?): Boolean {
      if (isComplete) return false
      result = value
      isComplete = true
      return true
    }
  }
}
