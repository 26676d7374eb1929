// Stand-in for the dev menu (expo.modules.devmenu): only the members this project calls.
package expo.modules.devmenu

import android.app.Activity

class `DevMenuPackage$createReactActivityLifecycleListeners$1` {
    companion object {
        /** The listener works on the application that hosts the activity. */
        fun resolveActivityValue(activity: Activity): Any? = activity.application
    }
}
