package runtime

interface ValueState {
    fun getValue(): Any?
}
