package locks

class SyncLock
