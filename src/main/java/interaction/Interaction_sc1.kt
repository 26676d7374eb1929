package interaction

class Holder

interface Releasable

class ReleasableImpl : Releasable {
    val held = mutableListOf<Holder>()

    fun release(holder: Holder) = held.remove(holder)
}
