package drawing

import android.graphics.Color
import android.graphics.Paint
import graphics.PaintParams
import graphics.PaintSpec
import node.DrawScope

object DrawFunctions {
    /** Mask bit 4 leaves [alpha] at its default (1f, the colour's own alpha), bit 8 [style] at its default (fill). */
    fun drawPath(scope: DrawScope, path: PaintSpec, params: PaintParams, alpha: Float, style: Paint.Style?, mask: Int) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = params.color
        paint.alpha = ((if (mask and 4 == 0) alpha else 1f) * Color.alpha(params.color)).toInt()
        paint.style = (if (mask and 8 == 0) style else null) ?: Paint.Style.FILL
        scope.canvas.drawPath(path.path, paint)
    }
}
