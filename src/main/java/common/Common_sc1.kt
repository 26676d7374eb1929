package common

class Tracker(val value: Any?)
