// Stand-in for the JS host's feature-flag accessor (com.facebook.react.internal.featureflags): only the members this project calls.
package com.facebook.react.internal.featureflags

class ReactNativeFeatureFlagsLocalAccessor {
    companion object {
        private val accessed = HashSet<String?>()

        /** Records that the flag [name] was read; true the first time. */
        fun a(name: String?): Any? = synchronized(accessed) { accessed.add(name) }

        /** Whether the flag [name] has been read. */
        fun b(name: String?): Any? = synchronized(accessed) { name in accessed }
    }
}
