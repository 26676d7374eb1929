/*
 * Holds the Context a memory cache factory is built with; it has no other members.
 */
package cachesetup

import android.content.Context

class MemoryCacheFactory(val context: Context)
