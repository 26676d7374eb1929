package app.dispatch

import nodes.LocalKey
import nodes.Node

class InsetsNode : Node() {
    var insets: Insets? = null
    var insetsSnapshot: InsetsSnapshot? = null
}

object InsetsLocals {
    /** The insets provided to the nodes below; none by default. */
    val current = LocalKey(null)
}

data class Insets(val left: Int, val top: Int, val right: Int, val bottom: Int)

data class InsetsSnapshot(val left: Int, val top: Int, val right: Int, val bottom: Int)
