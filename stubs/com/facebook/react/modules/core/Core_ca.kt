// Stand-in for React Native's core modules (com.facebook.react.modules.core): only the members this project calls.
package com.facebook.react.modules.core

fun interface PermissionListener {
  fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean
}
