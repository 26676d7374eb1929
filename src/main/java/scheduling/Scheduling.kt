/*
 * Carries one future value of any type in an immutable holder.
 */
package scheduling

class CompletionHolder(val future: Any?)
