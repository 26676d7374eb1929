/*
 * Holds an Android Handler for a dispatcher; it has no behaviour of its own.
 */
package dispatchers

class HandlerDispatcher(val handler: android.os.Handler)
