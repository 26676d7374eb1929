// Stand-in for the minified search-view close listener of AndroidX AppCompat (androidx.appcompat.widget): only the members this project calls.
package androidx.appcompat.widget

fun interface h1_2 {
  fun c(): Boolean
}
