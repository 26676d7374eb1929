package runtime

import kotlinx.coroutines.flow.MutableStateFlow

class ReadRecorder {
    val reads = ArrayList<Any?>()

    fun recordRead(value: Any?) {
        reads.add(value)
    }
}

enum class State { Running, ShutDown }

class StateRef(initial: State) {
    val flow = MutableStateFlow(initial)

    /** Sets [value]; a non-null [expected] makes it a compare-and-set. */
    fun update(expected: Any?, value: State) = if (expected == null) true.also { flow.value = value } else flow.compareAndSet(expected as State, value)
}

class Owner {
    val stateLock = Any()
    var closeCause: Throwable? = null
    val stateFlow = StateRef(State.Running)
}

class DerivedState(val compute: () -> Any?) : ValueState {
    override fun getValue() = compute()
}

class FloatValue(var value: Float) {
    fun floatValue() = value
}
