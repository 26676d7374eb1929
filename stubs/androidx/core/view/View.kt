// Stand-in for the core library's view helpers (androidx.core.view): only the members this project calls.
package androidx.core.view

import android.view.View
import android.view.WindowInsetsAnimation

object N_2 {
    fun m(view: View, listener: View.OnApplyWindowInsetsListener?) = view.setOnApplyWindowInsetsListener(listener)
}

object X_2 {
    fun q(view: View, callback: WindowInsetsAnimation.Callback?) = view.setWindowInsetsAnimationCallback(callback)
}
