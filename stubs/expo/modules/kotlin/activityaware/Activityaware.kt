// Stand-in for the module runtime's activity-aware helper (expo.modules.kotlin.activityaware): only the members this project calls.
package expo.modules.kotlin.activityaware

import appcompat.CompatActivity

fun interface OnActivityAvailableListener { fun onActivityAvailable(activity: CompatActivity) }

class AppCompatActivityAwareHelper {
  val listeners = ArrayList<OnActivityAvailableListener>()

  companion object {
    /** Tells every listener of the helper that the activity is available. */
    fun a(helper: AppCompatActivityAwareHelper, activity: CompatActivity) { helper.listeners.forEach { b(it, activity) } }

    fun b(listener: OnActivityAvailableListener, activity: CompatActivity) = listener.onActivityAvailable(activity)
  }
}
