// Stand-in for the image pipeline's minified native-code helper (com.facebook.imagepipeline.nativecode): only the members this project calls.
package com.facebook.imagepipeline.nativecode

object c_2 {
    fun x(pair: Pair<*, *>): Any? = pair.toList()
}
