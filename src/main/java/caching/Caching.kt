/*
 * Pairs a SyncLock with a platform LruCache in one slot; the class itself takes no lock.
 */
package caching

class Slot(val lock: locks.SyncLock, val cache: android.util.LruCache<Any, Any>)
