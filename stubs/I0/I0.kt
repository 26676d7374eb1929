// Stand-in for the minified text-styling library package I0 (styles, spans, links and their restorers): only the members this project calls.
package I0

import app.bridge.values.LongValueMapper
import app.bridge.values.ValueMapper

interface H_2
data class L_2(val a: String) : H_2
data class K_2(val a: String) : H_2
data class k_2(val a: String, val b: H_2?)
class j_2
data class u_2(val a: Boolean)

data class s(
    val align: Int, val textDirection: Int, val lineHeight: Long, val lineHeightStyle: S0.q_2?, val lineBreak: u_2?,
    val hyphens: S0.i_2?, val textMotion: Int, val firstLineIndent: Int, val restLineIndent: S0.s?,
)

/** [defaults]: bit i set = parameter i was left at its default (zero or null). */
data class C_2(
    val color: Long, val fontSize: Long, val fontWeight: L0.t_2?, val fontStyle: L0.p_2?, val fontSynthesis: L0.q_2?,
    val fontFamily: Any?, val fontFeatureSettings: String?, val letterSpacing: Long, val baselineShift: S0.a_2?,
    val textGeometricTransform: S0.p_2?, val localeList: O0.b_2?, val background: Long, val textDecoration: S0.l?,
    val shadow: g0.I_2?, val defaults: Int,
)

/** An item laid over the text range [b, c). */
data class e_2(val b: Int, val c: Int, val a: Any?)

/** The base style and the focused, hovered and pressed styles. */
class Styles(val a: C_2?, val b: C_2? = null, val c: C_2? = null, val d: C_2? = null)

class m(private val styles: Styles?) {
    fun a() = styles
}

/** [b] turns a stored value back into its typed value. */
class Restorer(val b: (Any?) -> Any?)

object A_2 {
    /** A stored false means an unspecified unit. */
    const val UNSPECIFIED = Long.MIN_VALUE

    // Stored as [0, url] or [1, tag], the inputs of ValueMapper kinds 0 and 1.
    val i = Restorer { val l = it as List<*>; ValueMapper(if (l[0] == 1) 1 else 0)(l[1]) }
    val q = Restorer { U0.n_2(if (it == false) UNSPECIFIED else it as Long) }
    val l = Restorer { S0.q_2(it as Int) }
    val u = Restorer { S0.i_2(it as Int) }
    val m = Restorer { L0.t_2(it as Int) }
    val n = Restorer { S0.a_2(it as Float) }
    val k = Restorer { val l = it as List<*>; S0.p_2(l[0] as Float, l[1] as Float) }
    val s = Restorer { O0.b_2((it as List<*>).map { t -> t as String }) }
    val j = Restorer { S0.l(it as Int) }
    // Stored as [colour as LongValueMapper takes it, offset, blur radius].
    val o = Restorer { val l = it as List<*>; g0.I_2((LongValueMapper(l[0]) as g0.s).a, l[1] as Long, l[2] as Float) }
}

object B_2 {
    val a = Restorer(ValueMapper(5))
    val b = Restorer(ValueMapper(6))
    val c = Restorer(ValueMapper(7))
}
