// Stand-in for the notifications module's channels (expo.modules.notifications.notifications.channels): only the members this project calls.
package expo.modules.notifications.notifications.channels

import android.app.NotificationManager
import android.content.Context

class AndroidXNotificationsChannelsProvider(val context: Context) {
    companion object {
        fun createNotificationManager(context: Context): Any? = context.getSystemService(NotificationManager::class.java)

        fun createChannelManager(provider: AndroidXNotificationsChannelsProvider): Any? = createNotificationManager(provider.context)
    }
}
