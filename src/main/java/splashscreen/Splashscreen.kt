/*
 * Supplies the view for a splash screen, built with the given context.
 */
package splashscreen

import android.content.Context
import android.view.View

fun interface SplashViewProvider { fun createSplashView(context: Context): View }
