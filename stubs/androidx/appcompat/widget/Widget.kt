// Stand-in for the support library's minified search-view close listener (androidx.appcompat.widget): only the members this project calls.
package androidx.appcompat.widget

fun interface h1_2 {
  fun c(): Boolean
}
