// Stand-in for the native screens library (com.swmansion.rnscreens): only the members this project calls.
package com.swmansion.rnscreens

import kotlin.jvm.internal.u_2

interface ScreenFragmentWrapper

class ScreenStack {
    val fragments = ArrayList<ScreenFragmentWrapper>()

    companion object {
        /** Puts [wrapper] into [ref] when it is one of the stack's screens; returns whether it is. */
        fun j(ref: u_2, stack: ScreenStack, wrapper: ScreenFragmentWrapper): Any? = (wrapper in stack.fragments).also { if (it) ref.a = wrapper }
    }
}
