// Stand-in for the minified graphics library package g0 (colours, shadows): only the members this project calls.
package g0

data class s(val a: Long) {
    companion object {
        /** The unspecified colour: a bit outside the 32 ARGB bits. */
        val g = 1L shl 32
    }
}

object G_2 {
    /** The colour value of an ARGB int: its 32 bits, unsigned. */
    fun b(argb: Int): Long = argb.toLong() and 0xFFFFFFFFL
}

data class I_2(val a: Long, val b: Long, val c: Float)
