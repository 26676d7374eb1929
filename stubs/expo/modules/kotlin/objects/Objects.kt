// Stand-in for the module runtime's object definitions (expo.modules.kotlin.objects): only the members this project calls.
package expo.modules.kotlin.objects

class ObjectDefinitionBuilder {
    companion object {
        fun createConverters(pairs: Array<Pair<*, *>>): Any? = pairs.toMap()
    }
}
