// Stand-in for the module runtime's headless app loader (expo.modules.adapters.react.apploader): only the members this project calls.
package expo.modules.adapters.react.apploader

import com.facebook.react.ReactHost

class RNHeadlessAppLoader {
  companion object {
    /** The host each app name was loaded on. */
    val loadedApps = HashMap<String, ReactHost>()

    fun b(host: ReactHost, name: String) { loadedApps[name] = host }
  }
}
