// Stand-in for the dev launcher's logs (expo.modules.devlauncher.logs): only the members this project calls.
package expo.modules.devlauncher.logs

/** The log line of one stack-trace element. */
fun a(element: StackTraceElement?): Any? = element?.let { "at $it" }
