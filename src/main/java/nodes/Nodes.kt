/*
 * Gives a tree of nodes shared values and host requests. A value comes from the nearest node,
 * going upward from the asking node, that provides it. Requests go to the host found on the way to
 * the root.
 */
package nodes

/** A value that nodes provide to the nodes under them; [default] where none does. */
class LocalKey(val default: Any?)

/** The layout owner of a tree of nodes; it records the passes asked of it, in order. */
class NodeHost {
    /**
     * Requests are appended, so repeated calls are kept in order, duplicates included.
     */
    val requests = ArrayList<String>()

    fun requestRemeasure() { requests += "remeasure" }

    fun requestRelayout() { requests += "relayout" }
}

/** A node of the tree; only the root is attached to a [host]. */
open class Node {
    var parent: Node? = null
    var host: NodeHost? = null
    val provided = HashMap<LocalKey, Any?>()
}

object NodeUtils {
    fun currentValueOf(node: Node, key: LocalKey): Any? {
        // The asking node is checked first. A provider holding null still wins over the default,
        // since containment is tested rather than the value.
        val provider = generateSequence(node) { it.parent }.firstOrNull { key in it.provided }
        return if (provider != null) provider.provided[key] else key.default
    }

    fun requireHost(node: Node): NodeHost =
        generateSequence(node) { it.parent }.firstNotNullOfOrNull { it.host } ?: throw IllegalStateException("Node is not attached")

    fun requestRedraw(node: Node) { requireHost(node).requests += "redraw" }
}
