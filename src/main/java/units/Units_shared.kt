package units

/** An integer offset packed as x in the high 32 bits and y in the low 32 bits. */
class Padding(val packedValue: Long)
