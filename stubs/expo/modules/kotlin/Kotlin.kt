// Stand-in for the module runtime's core (expo.modules.kotlin): only the members this project calls.
package expo.modules.kotlin

class ExpoBridgeModule(create: () -> Any?) {
    val value by lazy(create)

    companion object {
        fun createBridgeValue(module: ExpoBridgeModule): Any? = module.value
    }
}

class ModuleHolder<T>(val name: String, val module: T) {
    companion object {
        fun createDefinitionValue(holder: ModuleHolder<*>): Any? = mapOf("name" to holder.name, "module" to holder.module)
    }
}
