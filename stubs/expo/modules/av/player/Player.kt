// Stand-in for the audio-video module's player data (expo.modules.av.player): only the members this project calls.
package expo.modules.av.player

class PlayerData(var positionMillis: Int, val durationMillis: Int) {
    companion object {
        /** The playback status: position and duration. */
        fun b(data: PlayerData): Any? = mapOf("positionMillis" to data.positionMillis, "durationMillis" to data.durationMillis)
    }
}
