// Stand-in for react-native-screens views (com.swmansion.rnscreens): only the members this project calls.
package com.swmansion.rnscreens

import androidx.appcompat.widget.h1_2
import com.facebook.react.uimanager.NativeViewHierarchyManager

/** m handles a close by handing it to the view's own close listener. */
class CustomSearchView(var onCloseListener: h1_2? = null) {
  companion object {
    fun m(view: CustomSearchView): Boolean = view.onCloseListener?.c() ?: false
  }
}

/** d closes the bar and tells whether it was open. */
class SearchBarView(var isOpen: Boolean = false) {
  companion object {
    fun d(view: SearchBarView): Boolean {
      val wasOpen = view.isOpen
      view.isOpen = false
      return wasOpen
    }
  }
}

/** a hands the node the manager that updates its views. */
class ScreensShadowNode {
  var manager: NativeViewHierarchyManager? = null

  companion object {
    fun a(node: ScreensShadowNode, manager: NativeViewHierarchyManager) {
      node.manager = manager
    }
  }
}
