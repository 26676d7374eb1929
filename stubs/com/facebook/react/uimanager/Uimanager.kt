// Stand-in for the JS host's UI manager (com.facebook.react.uimanager): only the members this project calls.
package com.facebook.react.uimanager

class NativeViewHierarchyManager

fun interface UIBlock {
  fun execute(manager: NativeViewHierarchyManager)
}
