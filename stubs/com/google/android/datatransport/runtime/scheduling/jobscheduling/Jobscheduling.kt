// Stand-in for the transport runtime's job service (com.google.android.datatransport.runtime.scheduling.jobscheduling): only the members this project calls.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Handler
import app.tasks.DispatchRunnable

/** Delivery is not rebuilt: each started job is finished, without a reschedule, by a task posted to the main thread. */
class JobInfoSchedulerService : JobService() {
  override fun onStartJob(params: JobParameters): Boolean {
    Handler(mainLooper).post(DispatchRunnable(this, 0, params))
    return true
  }

  override fun onStopJob(params: JobParameters) = false
}
