// Stand-in for the notifications module's background tasks (expo.modules.notifications.notifications.background): only the members this project calls.
package expo.modules.notifications.notifications.background

import android.app.job.JobScheduler
import android.content.Context

class ExpoBackgroundNotificationTasksModule(val context: Context) {
    companion object {
        fun createTaskManager(module: ExpoBackgroundNotificationTasksModule): Any? = module.context.getSystemService(JobScheduler::class.java)
    }
}
