/*
 * Wraps a symbol's identifier string; as a data class, two names are equal when their identifiers
 * are.
 */
package names

data class SymbolName(val identifier: String)
