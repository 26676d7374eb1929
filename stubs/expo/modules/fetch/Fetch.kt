// Stand-in for the native fetch module (expo.modules.fetch): only the members this project calls.
package expo.modules.fetch

enum class ResponseState { STARTED, RESPONSE_RECEIVED, BODY_COMPLETED, ERROR_RECEIVED }

class NativeResponse {
    companion object {
        /** A state listener: when [state] is one of [states], hands it to [callback] and returns true. */
        @Suppress("UNCHECKED_CAST")
        fun c(states: List<*>, callback: kotlin.jvm.functions.Function1<*, *>, state: ResponseState): Any? =
            (state in states).also { if (it) (callback as kotlin.jvm.functions.Function1<Any?, Any?>).invoke(state) }
    }
}
