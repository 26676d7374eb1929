// Stand-in for the JS host runtime (com.facebook.react.runtime): only the members this project calls.
package com.facebook.react.runtime

import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.runtime.internal.bolts.Task

class ReactInstance {
    val loadedBundles = ArrayList<String>()
}

class ReactHostImpl {
    val failures = LinkedHashMap<String, Exception>()

    companion object {
        /** Continuation over the finished [task]: its failure is kept under [name], its result handed on. */
        fun S(host: ReactHostImpl, name: String, task: Task<*>): Any? {
            task.error?.let { host.failures[name] = it }
            return task.result
        }

        /** Loads the loader's bundle into [instance] and returns its source URL. */
        fun q(host: ReactHostImpl, loader: JSBundleLoader, instance: ReactInstance): Any? = loader.sourceUrl.also { instance.loadedBundles.add(it) }
    }
}
