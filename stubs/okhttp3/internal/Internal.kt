// Stand-in for OkHttp's internal utilities (okhttp3.internal): only the members this project calls.
package okhttp3.internal

import okhttp3.Call
import okhttp3.EventListener

object Util {
  /** The factory of one listener hands that listener to every call. */
  fun a(listener: EventListener, call: Call): EventListener = listener
}
