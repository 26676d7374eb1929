// Stand-in for the JS bridge (com.facebook.react.bridge): only the members this project calls.
package com.facebook.react.bridge

open class JSBundleLoader(val sourceUrl: String)

open class ReactContext {
  val nativeModules = ArrayList<Any>()
}
