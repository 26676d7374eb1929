/*
 * Tests DelegatingFunction, which picks its behaviour from an integer kind and applies it to the
 * receiver passed to its constructor, and also tests the StateCollector and StateUpdater
 * continuations. Each test builds a function with fn, calls it with one argument, and then checks
 * the return value, the receiver, the interaction source's replay cache or the Result captured by
 * rec. The focus tests rely on call order: gain focus, add presses, lose focus.
 */
package app.dispatch

import interaction.*
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import members.LookupScope
import model.*
import names.SymbolName
import org.junit.Assert.*
import org.junit.Test
import scopes.*
import source.SourceNode

class DelegatingFunctionTest {
    private fun fn(kind: Int, receiver: Any?) = DelegatingFunction(1, receiver, Any::class.java, "f", "f()V", 0, kind)
    private fun n(s: String) = SymbolName(s)
    private val src = InteractionSourceImpl()
    private val a = Element(n("a"))
    private val b = Element(n("b"))
    private val ds = DeclarationScope(listOf(a))
    /**
     * Holds the last Result delivered to rec, so a test can read it after resumeWith to see
     * whether the continuation completed or failed.
     */
    private var out: Result<Any?>? = null
    private val rec = Continuation<Any?>(EmptyCoroutineContext) { out = it }

    @Test fun focusGainedThenLostCancelsPresses() {
        val presses = setOf(Press(), Press())
        val node = runBlocking {
            PressableNode(src, this) {}.also {
                // Gaining focus (true) emits a FocusInteraction before any press exists.
                fn(0, it)(true)
                presses.forEach { p -> it.pressInteractions.put(p, p) }
                fn(0, it)(false)
            }
        }
        val got = src.interactions.replayCache
        assertEquals(4, got.size)
        // Index 0 is the focus and index 3 the unfocus. Indices 1 and 2 are the two press cancels
        // in either order, which is why they are compared as a set.
        assertEquals(presses, got.subList(1, 3).map { (it as PressCancel).press }.toSet())
        assertSame(got[0] as FocusInteraction, (got[3] as UnfocusInteraction).focus)
        assertEquals(0, node.pressInteractions.size)
    }

    @Test fun focusLostWithoutSourceClears() = runBlocking {
        val node = PressableNode(null, this) {}
        node.pressInteractions.put(1, Press())
        // With a null source nothing can be emitted, yet losing focus still empties the press map.
        fn(0, node)(false)
        assertEquals(0, node.pressInteractions.size)
    }

    @Test fun kind1KeepsThrowable() {
        val e = Exception()
        val h = M9.b0_2()
        fn(1, h)(e)
        assertSame(e, h.error)
    }

    @Test fun kinds2And3LookUpMembers() {
        val ls = LookupScope(listOf(a, b), listOf(b))
        // Kinds 2 and 3 both return the matching elements as a list, here one element each.
        assertEquals(listOf(a), fn(2, ls)(n("a")))
        assertEquals(listOf(b), fn(3, ls)(n("b")))
    }

    /**
     * Kind 4 ignores its receiver and splits on runs of whitespace, so the leading space and the
     * double space in " x  y" produce no empty nodes.
     */
    @Test fun kind4Parses() = assertEquals(listOf(SourceNode("x"), SourceNode("y")), fn(4, null)(" x  y"))

    @Test fun kind5Resolves() {
        assertSame(a, fn(5, ds)(n("a")))
        // Kind 5 returns null for a name the scope does not declare.
        assertNull(fn(5, ds)(n("z")))
    }

    @Test fun kind6AndElse() {
        assertEquals(ScopeEntry(ds, a), fn(6, ds)(a))
        // Any kind outside the handled ones, here -1, falls through to the final branch, which
        // turns a SourceNode into an element equal to a.
        assertEquals(a, fn(-1, ElementFactory())(SourceNode("a")))
    }

    @Test fun stateCollectorEmitsOnce() {
        val f = FocusInteraction()
        // A null completion starts the collector. Label 1 then completes with Unit, and label 2
        // fails with IllegalStateException, yet f is emitted only once.
        StateCollector(src, f, null)(GlobalScope, rec)
        StateCollector(src, f, rec).apply { label = 1 }.resumeWith(Result.success(Unit))
        assertEquals(Result.success(Unit), out)
        StateCollector(src, f, rec).apply { label = 2 }.resumeWith(Result.success(Unit))
        assertTrue(out!!.exceptionOrNull() is IllegalStateException)
        assertEquals(listOf(f), src.interactions.replayCache)
    }

    @Test fun stateUpdaterEmitsOnce() {
        val u = UnfocusInteraction(FocusInteraction())
        val e = Exception()
        // A failure passed to resumeWith is forwarded unchanged to rec.
        StateUpdater(src, u, rec).resumeWith(Result.failure(e))
        assertSame(e, out!!.exceptionOrNull())
        StateUpdater(src, u, null)(GlobalScope, rec)
        StateUpdater(src, u, rec).apply { label = 3 }.resumeWith(Result.success(Unit))
        assertTrue(out!!.exceptionOrNull() is IllegalStateException)
        assertEquals(listOf(u), src.interactions.replayCache)
    }
}
