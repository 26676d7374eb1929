/*
 * Robolectric tests for ValueMapper, whose behaviour is chosen by an integer kind, and for
 * LongValueMapper. Each test maps sample inputs through one or more kinds and compares the results
 * by equality. Tests also check which inputs throw and with what exception. For kind 23, a test
 * records the order of listener calls and whether a lock is held during them.
 */
package app.bridge.values

import android.content.Context
import android.view.View
import com.facebook.react.common.mapbuffer.MapBuffer
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ValueMapperTest {
    /**
     * A new mapper is built for each call, so only shared globals carry over between assertions.
     */
    private fun map(kind: Int, v: Any?) = ValueMapper(kind)(v)
    /**
     * The expected base for kind 8's focused case, which yields a span built from this value.
     */
    private val zero = I0.C_2(0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, 65535)
    /**
     * A bare View subclass under this name; kind 13 returns true for it.
     */
    class RNSVGPath(c: Context) : View(c)

    @Test fun kinds0to2RestoreTextAndLinks() {
        assertEquals(I0.L_2("u"), map(0, "u"))
        assertEquals(I0.K_2("t"), map(1, "t"))
        // Kind 2 maps a nested list the way kind 1 does, and false in that slot gives null.
        assertEquals(I0.k_2("x", I0.K_2("t")), map(2, listOf("x", listOf(1, "t"))))
        assertEquals(I0.k_2("x", null), map(2, listOf("x", false)))
    }

    @Test fun kind3RestoresEveryEntry() {
        val l = listOf(S0.k_2(1), S0.m(2), 3L, 4, listOf(true, I0.j_2()), 5, 6, S0.d_2(7), listOf(S0.r_2(8), true))
        assertEquals(I0.s(1, 2, 3L, S0.q_2(4), I0.u_2(true), S0.i_2(5), 6, 7, S0.s(8, true)), map(3, l))
        // false or null in optional slots yields defaults such as I0.A_2.UNSPECIFIED or null. Slot
        // 6 takes no default, so false there throws NullPointerException.
        val absent = listOf(l[0], l[1], false, null, false, null, 6, l[7], false)
        assertEquals(I0.s(1, 2, I0.A_2.UNSPECIFIED, null, null, null, 6, 7, null), map(3, absent))
        assertThrows(NullPointerException::class.java) { map(3, l.toMutableList().apply { set(6, false) }) }
    }

    @Test fun kind4RestoresEveryEntryButIndex5() {
        val p = L0.p_2(1)
        val l = listOf(-1, 5L, 700, p, null, "x", "liga", false, .5f, listOf(1f, 0f), listOf("en"), false, 1, listOf(-16777216, 3L, 2f))
        // Index 5 holds "x", but the expected value has null in that position, so kind 4 does not
        // use that entry.
        val c = I0.C_2(0xFFFFFFFFL, 5L, L0.t_2(700), p, null, null, "liga", I0.A_2.UNSPECIFIED, S0.a_2(.5f), S0.p_2(1f, 0f), O0.b_2(listOf("en")), g0.s.g, S0.l(1), g0.I_2(0xFF000000L, 3L, 2f), 49184)
        assertEquals(c, map(4, l))
        // Index 0 is required, so null there throws NullPointerException.
        assertThrows(NullPointerException::class.java) { map(4, l.toMutableList().apply { set(0, null) }) }
    }

    @Test fun kinds5to7BuildWhatKind3Restores() {
        assertEquals(I0.u_2(true), map(5, listOf(true, I0.j_2())))
        assertEquals(S0.e_2(4), map(6, 4))
        assertEquals(S0.s(8, false), map(7, listOf(S0.r_2(8), false)))
    }

    @Test fun kind8AddsAStyledSpan() {
        val plain = I0.e_2(0, 3, I0.m(I0.Styles(null)))
        // A span with no styles maps to a list holding only itself.
        assertEquals(listOf(plain), map(8, plain))
        val base = zero.copy(color = 5L)
        val styled = I0.e_2(1, 4, I0.m(I0.Styles(base)))
        // A first style argument adds a second span over the same range that uses that style.
        assertEquals(listOf(styled, I0.e_2(1, 4, base)), map(8, styled))
        val focused = I0.e_2(1, 4, I0.m(I0.Styles(null, base)))
        // A style given only as the second argument adds a span built from zero instead.
        assertEquals(listOf(focused, I0.e_2(1, 4, zero)), map(8, focused))
    }

    @Test fun kind9PutsUnitUnderKey() {
        val r = F0.j_2()
        assertEquals(Unit, map(9, r))
        // Besides returning Unit, kind 9 stores Unit under F0.r_2.w in r.a.
        assertEquals(mapOf(F0.r_2.w to Unit), r.a)
    }

    @Test fun checksAndIdentities() {
        assertEquals(listOf(1, 2), (map(10, J9.l(1, 2)) as Iterator<*>).asSequence().toList())
        // Kind 11 reports whether its input is null.
        assertEquals(listOf(true, false), listOf(map(11, null), map(11, 0)))
        val r = M9.r_2()
        // Kind 14 returns its argument only when it is an M9.r_2, and null otherwise.
        assertEquals(listOf(r, null), listOf(map(14, r), map(14, object : i8.f_2 {})))
        assertEquals(listOf(Unit, "s", U0.f_2(56), true, 7, true, Unit), listOf(map(16, f0.a_2()), map(17, "s"), map(18, U0.f_2(1)), map(19, T2.C_2()), map(21, 7), map(22, s0.r_2()), map(24, X.l())))
        // Kind 17 casts to String, so an Int throws ClassCastException.
        assertThrows(ClassCastException::class.java) { map(17, 1) }
    }

    @Test fun kind12AndSourceConstructorThrow() {
        // Kind 12 rejects 4 with exactly this message.
        assertEquals("Unexpected value: 4", assertThrows(IllegalStateException::class.java) { map(12, 4) }.message)
        // A mapper built from a U0.e_2 instead of an Int ends in IllegalStateException.
        assertThrows(IllegalStateException::class.java) { ValueMapper(object : U0.e_2 {})(4) }
    }

    @Test fun kind23CallsListenersInOrderUnderLock() {
        val seen = ArrayList<Any?>()
        // Records whether X.n_2.c is held while the listener runs.
        X.n_2.i += { v: Any? -> seen += v to Thread.holdsLock(X.n_2.c) }
        X.n_2.i += { v: Any? -> seen += v }
        assertEquals(Unit, map(23, 3))
        // The pair shows the lock is held, and the order shows listeners run in the order they
        // were added.
        assertEquals(listOf(3 to true, 3), seen)
        // Clears the shared list so these listeners don't run in other tests.
        X.n_2.i.clear()
    }

    @Test fun forwardsToStandIns() {
        val c = RuntimeEnvironment.getApplication()
        assertEquals(true, map(13, RNSVGPath(c)))
        assertEquals("at C.m(F.kt:3)", map(15, StackTraceElement("C", "m", "F.kt", 3)))
        assertEquals("SECONDS", map(20, TimeUnit.SECONDS))
        assertEquals(listOf(true, true), listOf(map(26, "f"), map(25, "f")))
        // Kind 27 parses "#FF0000" into the ARGB Int 0xFFFF0000.
        assertEquals(0xFFFF0000.toInt(), map(27, "#FF0000"))
        assertEquals(true, map(28, true))
        // Kind 29 formats a MapBuffer entry as key=value.
        assertEquals("1=v", map(29, MapBuffer.Entry(1, "v")))
    }

    @Test fun longValueMapperRestoresColours() {
        // false yields g0.s built from g0.s.g, and an Int yields g0.s built from that value
        // widened to Long.
        assertEquals(g0.s(g0.s.g), LongValueMapper(false))
        assertEquals(g0.s(0x11223344L), LongValueMapper(0x11223344))
    }
}
