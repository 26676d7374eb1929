// Stand-in for the image pipeline's minified native-code helpers (com.facebook.imagepipeline.nativecode): only the members this project calls.
package com.facebook.imagepipeline.nativecode

import android.graphics.Typeface
import fonts.Entry
import fonts.Font
import sheet.SheetConfig
import sheet.SheetController
import units.Density

object b_2 {
    /** Fakes bold (weight 600 up on a lighter font) and italic (style 1), as far as [synthesis] allows. */
    fun G(synthesis: Int, typeface: Any?, font: Entry, weight: Font, style: Int): Any? {
        if (typeface !is Typeface) return typeface
        val bold = synthesis and 1 != 0 && weight.value >= 600 && font.weight.value < 600
        val italic = synthesis and 2 != 0 && style == 1 && !typeface.isItalic
        return if (bold || italic) Typeface.create(typeface, (if (bold) Typeface.BOLD else 0) or (if (italic) Typeface.ITALIC else 0)) else typeface
    }

    /** Sets each detent's offset from the top of a container [height] px high. */
    fun b(density: Density, controller: SheetController, height: Int, config: SheetConfig) {
        controller.dragState.anchors = config.detents.associate { it.key to maxOf(0, height - density.roundToPx(it.height)).toFloat() }
    }
}

object c_2 {
    fun x(pair: Pair<*, *>): Any? = pair.toList()
}
