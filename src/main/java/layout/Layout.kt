/*
 * Holds layout offset data and tracks window insets for views. InsetsListener serves a view as its
 * apply-insets listener, animation callback and attach listener, keeping the newest insets it
 * sees. InsetsHolder counts the users sharing one listener, and SwitchingDisposable undoes one
 * user's setup. It removes the listeners once the count reaches zero, or unpins an item and clears
 * the pinned state when none are left.
 */
package layout

import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import androidx.core.view.N_2
import androidx.core.view.X_2
import kotlinx.coroutines.DisposableHandle
import pinning.PinnedItem
import pinning.PinnedItems

class OffsetNode(val x: Float, val y: Float, val rtlAware: Boolean)

typealias DpOffsetNode = OffsetNode

class OffsetPxNode(val offset: (placement.Measure) -> Any?, val rtlAware: Boolean)

/** Keeps the latest window insets of the view it is installed on, also while they animate. */
class InsetsListener : WindowInsetsAnimation.Callback(DISPATCH_MODE_STOP), View.OnApplyWindowInsetsListener,
    View.OnAttachStateChangeListener {
    var insets: WindowInsets? = null

    /**
     * The insets are returned unchanged, so they are not consumed by this listener.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsets) = insets.also { this.insets = it }

    /**
     * onProgress runs on each frame of an insets animation, so insets follows the animation rather
     * than jumping to its end.
     */
    override fun onProgress(insets: WindowInsets, animations: MutableList<WindowInsetsAnimation>) = insets.also { this.insets = it }

    /**
     * Requesting insets on attach gives the view a fresh apply pass, so insets is filled without
     * waiting for a change.
     */
    override fun onViewAttachedToWindow(view: View) = view.requestApplyInsets()

    override fun onViewDetachedFromWindow(view: View) {}
}

/**
 * accessCount counts the users sharing insetsListener; it starts at 0.
 */
class InsetsHolder(val insetsListener: InsetsListener = InsetsListener(), var accessCount: Int = 0)

/** Undoes what SwitchingCallback did: kind 0 its case 9 (InsetsHolder, View), kind 3 its default case (PinnedItems, PinnedItem). */
class SwitchingDisposable(val captured: Any?, val kind: Int, val extra: Any?) : DisposableHandle {
    override fun dispose() {
        if (kind == 0) {
            val holder = captured as InsetsHolder
            val view = extra as View
            // The last user removes the listeners that the first one installed.
            if (--holder.accessCount == 0) {
                N_2.m(view, null)
                view.removeOnAttachStateChangeListener(holder.insetsListener)
                X_2.q(view, null)
            }
        } else {
            // Every kind other than 0 is handled as the pinned-item case.
            val pinnedItems = captured as PinnedItems
            pinnedItems.items.remove(extra as PinnedItem)
            // The pinned state drops to false only when the list is empty after the removal. This
            // also happens when the removed item was not in the list.
            if (pinnedItems.items.isEmpty()) pinnedItems.pinnedState.setValue(false)
        }
    }
}
