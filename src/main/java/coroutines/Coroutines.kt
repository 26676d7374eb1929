package coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

enum class LaunchMode { UNDISPATCHED }

class TaskScope(override val coroutineContext: CoroutineContext) : CoroutineScope

object Launcher {
    /** Mask bit 1 leaves [context] at its default, bit 2 [mode]. */
    fun launch(scope: TaskScope, context: CoroutineContext?, mode: LaunchMode?, block: suspend CoroutineScope.() -> Unit, mask: Int) =
        scope.launch(
            if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context,
            if (mask and 2 == 0 && mode == LaunchMode.UNDISPATCHED) CoroutineStart.UNDISPATCHED else CoroutineStart.DEFAULT,
            block,
        )
}
