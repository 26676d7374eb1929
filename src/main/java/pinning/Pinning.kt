/*
 * Groups pinned items with a pinned flag that only setValue can change.
 */
package pinning

class PinnedItem

class PinnedState {
    var pinned = false
        private set

    fun setValue(value: Boolean) {
        pinned = value
    }
}

class PinnedItems(val items: MutableList<PinnedItem> = mutableListOf(), val pinnedState: PinnedState = PinnedState())
