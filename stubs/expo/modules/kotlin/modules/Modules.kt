// Stand-in for the module runtime's module base class (expo.modules.kotlin.modules): only the members this project calls.
package expo.modules.kotlin.modules

open class Module(create: () -> Any?) {
    val value by lazy(create)

    companion object {
        fun createModuleValue(module: Module): Any? = module.value
    }
}
