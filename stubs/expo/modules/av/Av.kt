// Stand-in for the audio-video module (expo.modules.av): only the members this project calls.
package expo.modules.av

class AVModule(val players: List<Any?>) {
    companion object {
        /** How many players the module holds. */
        fun b(module: AVModule): Any? = module.players.size
    }
}
