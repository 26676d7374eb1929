/*
 * A host owns a lifecycle that collects observers, each holding a kind and its host.
 */
package screens

class HostLifecycle {
    val observers = ArrayList<HostObserver>()

    /** Registers [observer]. */
    fun a(observer: HostObserver) { observers += observer }
}

class LifecycleHost { val lifecycle = HostLifecycle() }

class HostObserver(val kind: Int, val host: LifecycleHost)
