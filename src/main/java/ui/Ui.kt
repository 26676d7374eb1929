/*
 * Provides a lookup key for the view configuration and reads its maximum fling velocity as a
 * Float.
 */
package ui

import android.view.ViewConfiguration

object Locals {
    val viewConfiguration: Any = "viewConfiguration"
}

class ViewSettings(val configuration: ViewConfiguration) {
    fun maximumFlingVelocity() = configuration.scaledMaximumFlingVelocity.toFloat()
}
