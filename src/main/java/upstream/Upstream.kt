/*
 * A callback that accepts one value of any type, plus a marker interface.
 */
package upstream

fun interface ResultConsumer { fun accept(value: Any?) }

interface MeterComponent
