/*
 * Builds named elements from source nodes, naming each by the node's text.
 */
package model

import names.SymbolName
import source.SourceNode

data class Element(val name: SymbolName)

/** Builds the element named by a source node's text. */
class ElementFactory {
    fun create(node: SourceNode) = Element(SymbolName(node.text))
}
