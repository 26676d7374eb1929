/*
 * Holds a toggle's current value and the callback that receives a new one.
 */
package toggle

class ToggleNode(val value: Boolean, val onValueChange: (Boolean) -> Unit)
