/*
 * Holds shared runtime state and delivery scheduling. State lives in lock-guarded MutableStateFlow
 * holders, one coroutine parks on a frame awaiter that another takes, and computed and float
 * values are kept here too. JobInfoScheduler turns a DeliveryContext into a JobScheduler job.
 */
package runtime

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.MutableStateFlow

interface ValueState {
    fun getValue(): Any?
}

/** Every state up to ShuttingDown means the scheduler is closing or closed. */
enum class SchedulerState { ShutDown, ShuttingDown, Inactive, Idle, PendingWork }

class CompositionScheduler {
    val stateLock = Any()
    val stateFlow = MutableStateFlow(SchedulerState.Idle)
    var closeCause: Throwable? = null
    private var frameAwaiter: Continuation<Unit>? = null

    /** Suspends until the pending frame awaiter is taken and resumed. */
    suspend fun awaitFrame() = suspendCoroutine { synchronized(stateLock) { frameAwaiter = it } }

    /**
     * Returns the stored continuation and clears it, so each awaiter is handed out at most once,
     * or null when none is parked. Resuming it ends awaitFrame.
     */
    fun takeFrameAwaiter() = frameAwaiter.also { frameAwaiter = null }
}

class ReadRecorder {
    val reads = ArrayList<Any?>()

    fun recordRead(value: Any?) {
        reads.add(value)
    }
}

enum class State { Running, ShutDown }

class StateRef(initial: State) {
    /**
     * update with an expected state changes the flow only when the current state equals it. For
     * example, update(Running, ShutDown) returns false once the state is already ShutDown.
     */
    val flow = MutableStateFlow(initial)

    /** Sets [value]; a non-null [expected] makes it a compare-and-set. */
    fun update(expected: Any?, value: State) = if (expected == null) true.also { flow.value = value } else flow.compareAndSet(expected as State, value)
}

class Owner {
    val stateLock = Any()
    var closeCause: Throwable? = null
    val stateFlow = StateRef(State.Running)
}

/**
 * compute runs on every read; nothing is cached.
 */
class DerivedState(val compute: () -> Any?) : ValueState {
    override fun getValue() = compute()
}

class FloatValue(var value: Float) {
    fun floatValue() = value
}

/** Delivery of the stored events of one transport. */
data class DeliveryContext(val transportName: String)

fun interface WorkScheduler {
  fun schedule(context: DeliveryContext, attemptNumber: Int, force: Boolean)
}

/** Schedules a context's delivery as a job of [JobInfoSchedulerService]: one pending job a context, unless forced. */
class JobInfoScheduler(private val appContext: Context) : WorkScheduler {
  override fun schedule(context: DeliveryContext, attemptNumber: Int, force: Boolean) {
    val jobs = appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
    val id = context.transportName.hashCode()
    // The job id is the transport name's hash, so each transport maps to one id. Without force, an
    // already pending job with that id means nothing new is scheduled.
    if (!force && jobs.allPendingJobs.any { it.id == id }) return
    val extras = PersistableBundle().apply {
      putString("backendName", context.transportName)
      putInt("attemptNumber", attemptNumber)
    }
    // JobScheduler replaces a pending job with the same id, which is how a forced call
    // reschedules. A zero minimum latency lets the job run at once.
    jobs.schedule(
      JobInfo.Builder(id, ComponentName(appContext, JobInfoSchedulerService::class.java)).setExtras(extras).setMinimumLatency(0).build()
    )
  }
}
