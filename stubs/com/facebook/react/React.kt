// Stand-in for the JS host and its application contract (com.facebook.react): only the members this project calls.
package com.facebook.react

interface ReactHost {
    companion object {
        /** Whether the flag given is set: null counts as unset. */
        fun a(enabled: Boolean?): Any? = enabled == true
    }
}

interface ReactApplication
