// Stand-in for the native screens library (com.swmansion.rnscreens): only the members this project calls.
package com.swmansion.rnscreens

import androidx.appcompat.widget.h1_2
import com.facebook.react.uimanager.NativeViewHierarchyManager
import kotlin.jvm.internal.u_2

interface ScreenFragmentWrapper

class ScreenStack {
    val fragments = ArrayList<ScreenFragmentWrapper>()

    companion object {
        /** Puts [wrapper] into [ref] when it is one of the stack's screens; returns whether it is. */
        fun j(ref: u_2, stack: ScreenStack, wrapper: ScreenFragmentWrapper): Any? = (wrapper in stack.fragments).also { if (it) ref.a = wrapper }
    }
}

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
