// Stand-in for the dev launcher (expo.modules.devlauncher): only the members this project calls.
package expo.modules.devlauncher

import com.facebook.react.ReactApplication

class DevLauncherController(val app: ReactApplication) {
    companion object {
        /** A controller for [app]. */
        fun a(app: ReactApplication): Any? = DevLauncherController(app)
    }
}
