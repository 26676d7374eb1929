package mediautil

fun interface ResultProducer { fun produce(): Any? }
