// Stand-in for the audio-video module's progress looper (expo.modules.av.progress): only the members this project calls.
package expo.modules.av.progress

class ProgressLooper {
    var ticks = 0

    companion object {
        /** One step of the loop: gives the new tick count. */
        fun a(looper: ProgressLooper): Any? = ++looper.ticks
    }
}
