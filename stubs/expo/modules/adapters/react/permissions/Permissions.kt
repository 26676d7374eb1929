// Stand-in for the module runtime's permissions service (expo.modules.adapters.react.permissions): only the members this project calls.
package expo.modules.adapters.react.permissions

import android.content.pm.PackageManager

/** d takes the result of the pending request with that code: true when it was pending. */
class PermissionsService(var pendingRequestCode: Int? = null) {
  val granted = HashMap<String, Boolean>()

  companion object {
    fun d(service: PermissionsService, requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
      if (service.pendingRequestCode != requestCode) return false
      service.pendingRequestCode = null
      permissions.forEachIndexed { i, p -> service.granted[p] = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
      return true
    }
  }
}
