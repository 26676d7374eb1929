/*
 * Declares colour params, a path with spare matrix space, and a layer scope that records an
 * outline shape and whether to clip.
 */
package graphics

import android.graphics.Matrix
import android.graphics.Path
import links.PathShape

class PaintParams(val color: Int)

/** A path; [matrix] is scratch space for callers that transform it. */
class PaintSpec(val path: Path, var matrix: Matrix? = null)

class PaintSpecHolder(val spec: PaintSpec)

class LayerScope {
    var outline: PathShape? = null
    var clipping = false

    fun setShape(shape: PathShape) {
        outline = shape
    }

    fun setClip(clip: Boolean) {
        clipping = clip
    }
}
