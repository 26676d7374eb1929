package node

object NodeLocals {
    fun currentValueOf(node: scrolling.ScrollNode, key: Any) = node.locals[key]
}
