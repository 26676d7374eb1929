/*
 * Turns one stored value back into a live object, or runs a side effect, by branching on the kind
 * fixed when the instance is built. Each branch casts the value to the exact shape it expects, so
 * a mismatched kind and value fail with a ClassCastException. Kinds 2, 3, 4, 5 and 7 read a
 * positional list. In those lists an optional slot holding false or null becomes null, while
 * required slots are forced with !!.
 */
package app.bridge.values

import android.view.View
import com.facebook.react.ReactHost
import com.facebook.react.common.mapbuffer.MapBuffer
import com.facebook.react.common.mapbuffer.ReadableMapBuffer
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsLocalAccessor
import com.swmansion.gesturehandler.RNSVGHitTester
import expo.modules.devlauncher.logs.a
import expo.modules.kotlin.exception.EnumNoSuchValueException
import expo.modules.systemui.singletons.SystemUI

// Each kind selects one of the conversions handled below.
class ValueMapper(val kind: Int) : Function1<Any?, Any?> {

    /**
     * The source argument is not used: every instance built this way has kind 12, so invoking it
     * always throws.
     */
    constructor(source: U0.e_2) : this(12)

    /**
     * Kinds outside 0 through 28, including negative ones, all fall to the last branch.
     */
    override operator fun invoke(value: Any?): Any? = when (kind) {
        0 -> I0.L_2(value as String)
        1 -> I0.K_2(value as String)
        2 -> {
            val args = value as List<*>
            val text = args[0] as String
            // A stored false or null means the value was absent.
            val link = args[1].let { if (it == false || it == null) null else I0.A_2.i.b(it) as I0.H_2? }
            // The text is passed on unchanged, and the link may be null.
            I0.k_2(text, link)
        }
        3 -> {
            val args = value as List<*>
            val align = (args[0] as S0.k_2).a
            val textDirection = (args[1] as S0.m).a
            // Required slots use !!, so a null here raises NullPointerException before the
            // wrapper's field a is read.
            val lineHeight = args[2].let { if (it != null) I0.A_2.q.b(it) as U0.n_2? else null }!!.a
            val lineHeightStyle = args[3].let { if (it == false || it == null) null else I0.A_2.l.b(it) as S0.q_2? }
            val lineBreak = args[4].let { if (it == false || it == null) null else I0.B_2.a.b(it) as I0.u_2? }
            val hyphens = args[5].let { if (it == false || it == null) null else I0.A_2.u.b(it) as S0.i_2? }
            // Index 6 is converted like an optional slot, but the !! that follows means false or
            // null still throws here.
            val textMotion = args[6].let { if (it == false || it == null) null else I0.B_2.b.b(it) as S0.e_2? }!!.a
            val firstLineIndent = (args[7] as S0.d_2).a
            val restLineIndent = args[8].let { if (it == false || it == null) null else I0.B_2.c.b(it) as S0.s? }
            I0.s(align, textDirection, lineHeight, lineHeightStyle, lineBreak, hyphens, textMotion, firstLineIndent, restLineIndent)
        }
        4 -> {
            val args = value as List<*>
            // The same restorer handles the two unit-valued slots, font size at index 1 and letter
            // spacing at index 7.
            val unitRestorer = I0.A_2.q.b
            // A stored false means the unspecified color, otherwise an int color.
            val color = args[0].let { if (it != null) { if (it == false) g0.s(g0.s.g) else g0.s(g0.G_2.b(it as Int)) } else null }!!.a
            val fontSize = args[1].let { if (it != null) unitRestorer.invoke(it) as U0.n_2? else null }!!.a
            val fontWeight = args[2].let { if (it == false || it == null) null else I0.A_2.m.b(it) as L0.t_2? }
            val fontStyle = args[3] as L0.p_2?
            val fontSynthesis = args[4] as L0.q_2?
            val fontFeatureSettings = args[6] as String?
            val letterSpacing = args[7].let { if (it != null) unitRestorer.invoke(it) as U0.n_2? else null }!!.a
            val baselineShift = args[8].let { if (it == false || it == null) null else I0.A_2.n.b(it) as S0.a_2? }
            val textGeometricTransform = args[9].let { if (it == false || it == null) null else I0.A_2.k.b(it) as S0.p_2? }
            val localeList = args[10].let { if (it == false || it == null) null else I0.A_2.s.b(it) as O0.b_2? }
            // Background follows the same rule as color at index 0: false means the unspecified
            // color, an Int is a color, and null throws.
            val background = args[11].let { if (it != null) { if (it == false) g0.s(g0.s.g) else g0.s(g0.G_2.b(it as Int)) } else null }!!.a
            val textDecoration = args[12].let { if (it == false || it == null) null else I0.A_2.j.b(it) as S0.l? }
            val shadow = args[13].let { if (it == false || it == null) null else I0.A_2.o.b(it) as g0.I_2? }
            I0.C_2(color, fontSize, fontWeight, fontStyle, fontSynthesis, null, fontFeatureSettings, letterSpacing, baselineShift, textGeometricTransform, localeList, background, textDecoration, shadow, 49184)
        }
        5 -> {
            val args = value as List<Any>
            val flag = args[0] as Boolean
            args[1] as I0.j_2
            I0.u_2(flag)
        }
        6 -> S0.e_2(value as Int)
        7 -> {
            val args = value as List<Any>
            S0.s((args[0] as S0.r_2).a, args[1] as Boolean)
        }
        8 -> {
            val anSpan = value as I0.e_2
            val annotation = anSpan.a
            // Only an annotation of type I0.m supplies data; any other annotation leaves data null
            // and yields a one-element list.
            val data = if (annotation is I0.m) annotation.a() else null

            // If the four fields a to d are all null, only the original span is returned.
            // Otherwise a second span is added, with the same b and c, using data.a or a default
            // style when data.a is null.
            if (data != null && (data.a != null || data.b != null || data.c != null || data.d != null)) {
                val style = data.a ?: I0.C_2(0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, 65535)

                listOf(anSpan, I0.e_2(anSpan.b, anSpan.c, style))
            } else {
                listOf(anSpan)
            }
        }
        9 -> {
            (value as F0.j_2).k(F0.r_2.w, Unit)
            Unit
        }
        10 -> (value as J9.l).iterator()
        // Returns true only for a null value and false for anything else.
        11 -> value == null
        // Throws the Throwable that p.c_2.d builds from the value instead of returning.
        12 -> throw p.c_2.d(value)
        13 -> RNSVGHitTester.Companion.a(value as View?)
        // A safe cast, so a value that is not an M9.r_2 gives null rather than throwing.
        14 -> (value as i8.f_2?) as? M9.r_2
        15 -> a(value as StackTraceElement?)
        16 -> {
            // The cast only checks the type; the branch returns Unit.
            value as f0.a_2
            Unit
        }
        17 -> value as String
        18 -> {
            value as U0.f_2
            // The input is type-checked and then ignored; a fresh U0.f_2(56) is returned every
            // time.
            U0.f_2(56)
        }
        19 -> {
            value as T2.C_2
            true
        }
        20 -> EnumNoSuchValueException.a(value as Enum<*>?)
        // Identity: the value is returned unchanged.
        21 -> value
        22 -> {
            value as s0.r_2
            true
        }
        23 -> {
            // Holding the lock on X.n_2.c while looping means no other code synchronized on that
            // same lock runs at the same time. Each listener gets the same value, in list order.
            synchronized(X.n_2.c) {
                val listeners = X.n_2.i
                for (index in 0 until listeners.size) {
                    listeners[index].invoke(value)
                }
            }
            Unit
        }
        24 -> {
            value as X.l
            Unit
        }
        25 -> ReactNativeFeatureFlagsLocalAccessor.b(value as String?)
        26 -> ReactNativeFeatureFlagsLocalAccessor.a(value as String?)
        27 -> SystemUI.b(value as String?)
        28 -> ReactHost.a(value as Boolean?)
        else -> ReadableMapBuffer.b(value as MapBuffer.Entry?)
    }

}
