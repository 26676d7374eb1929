// Stand-in for the JS host's dev loading view module (com.facebook.react.modules.devloading): only the members this project calls.
package com.facebook.react.modules.devloading

class DevLoadingModule {
  /** The loading message shown, null while hidden. */
  var message: String? = null

  companion object {
    fun a(module: DevLoadingModule, message: String) { module.message = message }
  }
}
