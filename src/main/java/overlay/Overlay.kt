/*
 * Declares two node kinds that each keep a cached layout of any type beside their tree links.
 */
package overlay

import nodes.Node

class AnchoredNode : Node() { var cachedLayout: Any? = null }

class FloatingNode : Node() { var cachedLayout: Any? = null }
