/*
 * A value node holding text; nodes with equal text are equal.
 */
package source

data class SourceNode(val text: String)
