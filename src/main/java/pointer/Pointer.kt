package pointer

/** [position] is a packed float offset in px. */
class PointerChange(val uptimeMillis: Long, val position: Long)
