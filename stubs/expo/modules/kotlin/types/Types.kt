// Stand-in for the module runtime's type converters (expo.modules.kotlin.types): only the members this project calls.
package expo.modules.kotlin.types

class AnyType(val type: Class<*>) {
    companion object {
        /** Converts a value to the type, or fails with ClassCastException. */
        fun createConverter(type: AnyType): Any? = { value: Any? -> type.type.cast(value) }
    }
}

class TypeConverterComponent(val type: AnyType) {
    companion object {
        fun createConverter(component: TypeConverterComponent): Any? = AnyType.createConverter(component.type)
    }
}
