/*
 * Fills a path on the draw scope's canvas with a new anti-aliased paint built from the params'
 * colour.
 */
package drawing

import android.graphics.Color
import android.graphics.Paint
import graphics.PaintParams
import graphics.PaintSpec
import node.DrawScope

object DrawFunctions {
    /** Fills the path in the params' colour, at that colour's own alpha. */
    fun drawPath(scope: DrawScope, path: PaintSpec, params: PaintParams) {
        // A fresh Paint on each call means no paint state carries over from one draw to the next.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = params.color
        paint.alpha = Color.alpha(params.color)
        paint.style = Paint.Style.FILL
        scope.canvas.drawPath(path.path, paint)
    }
}
