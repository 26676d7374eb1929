package caching

class Slot(val lock: locks.SyncLock, val cache: collections.Cache)
