// Stand-in for the module runtime's record converter (expo.modules.kotlin.records): only the members this project calls.
package expo.modules.kotlin.records

import java.lang.reflect.Modifier

class RecordTypeConverter<T>(val type: Class<T>) {
    companion object {
        /** The record's instance fields as name to type. */
        fun createPropertyDescriptors(converter: RecordTypeConverter<*>): Any? =
            converter.type.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.map { it.name to it.type }
    }
}
