package drawing

import android.graphics.Color
import android.graphics.Paint
import graphics.PaintParams
import graphics.PaintSpec
import node.DrawScope

object DrawFunctions {
    /** [alpha] scales the colour's own alpha. */
    fun drawPath(scope: DrawScope, path: PaintSpec, params: PaintParams, alpha: Float = 1f, style: Paint.Style = Paint.Style.FILL) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = params.color
        paint.alpha = (alpha * Color.alpha(params.color)).toInt()
        paint.style = style
        scope.canvas.drawPath(path.path, paint)
    }
}
