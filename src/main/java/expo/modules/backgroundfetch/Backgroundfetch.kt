/*
 * Keeps the Context a background fetch module was created with and looks system services up from
 * it.
 */
package expo.modules.backgroundfetch

import android.app.job.JobScheduler
import android.content.Context

class BackgroundFetchModule(val context: Context) {
    companion object {
        /** Background fetch tasks run as jobs, so the task manager is the context's JobScheduler. */
        fun createTaskManager(module: BackgroundFetchModule): Any? = module.context.getSystemService(JobScheduler::class.java)
    }
}
