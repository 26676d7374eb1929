package support

class ListenerPair(val listener: Any?)

typealias ListenerEntry = ListenerPair

class PendingChange(val value: Any?)
