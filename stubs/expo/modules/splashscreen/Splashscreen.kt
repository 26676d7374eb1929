// Stand-in for the module runtime's splash screen module (expo.modules.splashscreen): only the members this project calls.
package expo.modules.splashscreen

import android.view.ViewGroup
import splashscreen.SplashViewProvider

object SplashScreenManager {
  /** Shows the provider's splash view in the root view. */
  fun a(provider: SplashViewProvider, root: ViewGroup) = root.addView(provider.createSplashView(root.context))
}
