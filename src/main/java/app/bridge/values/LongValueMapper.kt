package app.bridge.values

// Restores a color: a stored false means unspecified, otherwise an int color.
object LongValueMapper : Function1<Any?, Any?> {
    /**
     * A null input reaches the Int cast and throws.
     */
    override fun invoke(value: Any?): Any? = when (value) {
        false -> g0.s(g0.s.g)
        else -> g0.s(g0.G_2.b(value as Int))
    }
}
