// Stand-in for the JS host's map buffer (com.facebook.react.common.mapbuffer): only the members this project calls.
package com.facebook.react.common.mapbuffer

interface MapBuffer {
    class Entry(val key: Int, val value: Any?)
}

class ReadableMapBuffer {
    companion object {
        /** The entry as readable text, `key=value`. */
        fun b(entry: MapBuffer.Entry?): Any? = entry?.let { "${it.key}=${it.value}" }
    }
}
