/*
 * Pairs a stored value with the EntrySaver that converts it; save is also given the entry.
 */
package saveable

fun interface EntrySaver {
    fun save(entry: SaveableEntry, value: Any): Any?
}

class SaveableEntry(val saver: EntrySaver, var value: Any?)
