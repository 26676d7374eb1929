package app.bridge.values

/** An item laid over the text range [start, end), with a tag. */
data class AnnotatedSpan(val item: Any?, val start: Int, val end: Int, val tag: String)
