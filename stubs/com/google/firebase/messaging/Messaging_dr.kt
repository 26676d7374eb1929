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
