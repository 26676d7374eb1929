/*
 * Finds the function and property elements whose name equals a given symbol name, keeping list
 * order.
 */
package members

import model.Element
import names.SymbolName

class LookupScope(val functions: List<Element>, val properties: List<Element>) {
    fun functionsNamed(name: SymbolName) = functions.filter { it.name == name }

    fun propertiesNamed(name: SymbolName) = properties.filter { it.name == name }
}
