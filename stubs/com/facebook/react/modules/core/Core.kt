// Stand-in for the JS host's core modules (com.facebook.react.modules.core): only the members this project calls.
package com.facebook.react.modules.core

import com.facebook.react.internal.ChoreographerProvider

class ReactChoreographer {
  var choreographerProvider: ChoreographerProvider? = null

  companion object {
    fun c(choreographer: ReactChoreographer, provider: ChoreographerProvider) { choreographer.choreographerProvider = provider }
  }
}

fun interface PermissionListener {
  fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean
}
