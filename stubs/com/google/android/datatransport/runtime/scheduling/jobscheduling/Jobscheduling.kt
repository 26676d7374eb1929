// Stand-in for the transport runtime's job service (com.google.android.datatransport.runtime.scheduling.jobscheduling): only the members this project calls.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobParameters
import android.app.job.JobService

/** Its jobs run on, until jobFinished is called. */
class JobInfoSchedulerService : JobService() {
  override fun onStartJob(params: JobParameters) = true

  override fun onStopJob(params: JobParameters) = false
}
