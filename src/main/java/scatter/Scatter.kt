/*
 * An open-addressing hash map with linear probing, also usable as a set. put checks the load limit
 * first and rehashes to 2n+1 slots when needed. It then walks from the key's home slot until it
 * finds the key or an empty control byte. rehash rebuilds the table by putting every stored entry
 * again.
 */
package scatter

private const val EMPTY_GROUP = -0x7f7f7f7f7f7f7f80L

/**
 * Open-addressing hash table with one control byte a slot, 8 to a word of [metadata] (low byte first):
 * below 0x80 a stored entry, 0x80 empty, 0xFF the sentinel after the last slot. Keys are in [elements] and
 * values in [values], both indexed by slot; as a set, [add] stores each element as its own value.
 */
class ScatterMap {
    /**
     * Starts with 7 slots and grows 7, 15, 31 and so on.
     */
    private var capacity = 7
    var metadata = emptyMetadata(capacity)
        private set
    var elements = arrayOfNulls<Any?>(capacity)
        private set
    var values = arrayOfNulls<Any?>(capacity)
        private set
    var size = 0
        private set

    fun add(element: Any?): Boolean = put(element, element)

    /** Stores [value] under [key]; false when the key was already there (its value is then replaced). */
    fun put(key: Any?, value: Any?): Boolean {
        // At most capacity - capacity/8 entries are kept: 7 slots hold 7 and 15 hold 14, so a new
        // key always finds an empty slot. The check also runs when the key already exists.
        if (size + 1 > capacity - capacity / 8) rehash(capacity * 2 + 1)
        // Multiplying mixes the hash bits. The bits above the low 7 pick the home slot, and the
        // low 7 become the control byte. A null key hashes to 0 in Kotlin.
        val hash = key.hashCode() * -0x61c88647
        var slot = (hash ushr 7) % capacity
        while (true) {
            val control = controlAt(metadata, slot)
            if (control == 0x80L) {
                val shift = (slot and 7) shl 3
                // Clears the slot's byte and writes the low 7 hash bits. For slot 10 that is word
                // 1 with a shift of 16.
                metadata[slot shr 3] = metadata[slot shr 3] and (0xffL shl shift).inv() or ((hash and 0x7f).toLong() shl shift)
                elements[slot] = key
                values[slot] = value
                size++
                return true
            }
            // == calls equals, so an equal key matches. A stored slot holding another key moves
            // the probe on.
            if (control < 0x80L && elements[slot] == key) {
                values[slot] = value
                return false
            }
            // Wraps to slot 0 past the last slot and never lands on the sentinel.
            slot = (slot + 1) % capacity
        }
    }

    /**
     * Keeps the current capacity and resets only the contents.
     */
    fun clear() {
        metadata = emptyMetadata(capacity)
        elements.fill(null)
        values.fill(null)
        size = 0
    }

    /**
     * size restarts at 0 and put counts it back up. The old count is below the new limit, so put
     * never rehashes during this loop.
     */
    private fun rehash(newCapacity: Int) {
        val oldMetadata = metadata
        val oldElements = elements
        val oldValues = values
        capacity = newCapacity
        metadata = emptyMetadata(newCapacity)
        elements = arrayOfNulls(newCapacity)
        values = arrayOfNulls(newCapacity)
        size = 0
        for (slot in oldElements.indices) {
            if (controlAt(oldMetadata, slot) < 0x80L) put(oldElements[slot], oldValues[slot])
        }
    }

    /**
     * Reads the slot's byte from word slot/8 at bit offset 8 * (slot % 8).
     */
    private fun controlAt(metadata: LongArray, slot: Int) = (metadata[slot shr 3] ushr ((slot and 7) shl 3)) and 0xffL

    /**
     * (capacity + 9) / 8 words leave room for the sentinel byte at index capacity. With 7 slots
     * that gives 2 words, with the sentinel in the top byte of word 0.
     */
    private fun emptyMetadata(capacity: Int) = LongArray((capacity + 9) / 8) { EMPTY_GROUP }.also {
        it[capacity shr 3] = it[capacity shr 3] or (0xffL shl ((capacity and 7) shl 3))
    }
}

typealias Callback = ScatterMap
