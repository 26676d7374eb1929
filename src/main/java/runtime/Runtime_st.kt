package runtime

import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.MutableStateFlow

/** Every state up to ShuttingDown means the scheduler is closing or closed. */
enum class SchedulerState { ShutDown, ShuttingDown, Inactive, Idle, PendingWork }

class CompositionScheduler {
    val stateLock = Any()
    val stateFlow = MutableStateFlow(SchedulerState.Idle)
    var closeCause: Throwable? = null
    private var frameAwaiter: Continuation<Unit>? = null

    /** Suspends until the pending frame awaiter is taken and resumed. */
    suspend fun awaitFrame() = suspendCoroutine { synchronized(stateLock) { frameAwaiter = it } }

    fun takeFrameAwaiter() = frameAwaiter.also { frameAwaiter = null }
}
