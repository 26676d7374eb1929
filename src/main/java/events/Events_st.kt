package events

open class Event
