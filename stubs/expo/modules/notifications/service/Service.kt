// Stand-in for the push messaging service (expo.modules.notifications.service): only the members this project calls.
package expo.modules.notifications.service

class ExpoFirebaseMessagingService(val token: String?) {
    companion object {
        /** The service's push token. */
        fun b(service: ExpoFirebaseMessagingService): Any? = service.token
    }
}
