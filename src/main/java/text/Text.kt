/*
 * Turns text into word nodes. The filter drops the empty piece that leading or trailing whitespace
 * leaves.
 */
package text

import source.SourceNode

object TextParser {
    /** One source node per whitespace-separated word of [text]. */
    fun parse(text: String) = text.split(Regex("\\s+")).filter { it.isNotEmpty() }.map(::SourceNode)
}

class CueGroup
