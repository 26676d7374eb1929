/*
 * Resolves symbol names against a fixed declaration list, returning the first match, or null.
 */
package scopes

import model.Element
import names.SymbolName

class DeclarationScope(val declarations: List<Element>) {
    /** The declaration under [name], null when none. */
    fun resolve(name: SymbolName) = declarations.firstOrNull { it.name == name }
}

data class ScopeEntry(val scope: DeclarationScope, val element: Element)
