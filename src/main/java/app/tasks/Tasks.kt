/*
 * Holds the event store for metrics upload and rescheduling; the secondary constructor builds the
 * work scheduler from a Context as a JobInfoScheduler.
 */
package app.tasks

import android.content.Context
import runtime.JobInfoScheduler
import runtime.WorkScheduler

class MetricsUploader(val eventStore: Any?)

class ContextRescheduler(val eventStore: Any?, val workScheduler: WorkScheduler) {
    constructor(eventStore: Any?, context: Context) : this(eventStore, JobInfoScheduler(context))
}
