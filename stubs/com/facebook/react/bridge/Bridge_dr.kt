// Stand-in for React Native's bridge (com.facebook.react.bridge): only the members this project calls.
package com.facebook.react.bridge

open class ReactContext {
  val nativeModules = ArrayList<Any>()
}
