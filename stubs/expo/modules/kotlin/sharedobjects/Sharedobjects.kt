// Stand-in for the module runtime's shared-object converters (expo.modules.kotlin.sharedobjects): only the members this project calls.
package expo.modules.kotlin.sharedobjects

class SharedRefTypeConverter(val type: Class<*>) {
    companion object {
        /** The name of the type the converter makes. */
        fun a(converter: SharedRefTypeConverter): Any? = converter.type.name
    }
}
