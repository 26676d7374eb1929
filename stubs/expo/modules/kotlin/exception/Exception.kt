// Stand-in for the module runtime's exceptions (expo.modules.kotlin.exception): only the members this project calls.
package expo.modules.kotlin.exception

class EnumNoSuchValueException : IllegalArgumentException() {
    companion object {
        /** The text of one enum constant, for the message. */
        fun a(value: Enum<*>?): Any? = value?.name
    }
}
