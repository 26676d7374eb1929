/*
 * Declares an empty class; its instances differ only by identity.
 */
package locks

class SyncLock
