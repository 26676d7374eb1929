// Stand-in for the notifications module's categories (expo.modules.notifications.notifications.categories): only the members this project calls.
package expo.modules.notifications.notifications.categories

import android.app.NotificationManager
import android.content.Context

class ExpoNotificationCategoriesModule(val context: Context) {
    companion object {
        fun createCategoriesDelegate(module: ExpoNotificationCategoriesModule): Any? = module.context.getSystemService(NotificationManager::class.java)
    }
}
