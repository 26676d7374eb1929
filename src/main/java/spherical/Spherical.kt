/*
 * Holds the view's surface texture and surface, each null until set, and a copy-on-write listener
 * list.
 */
package spherical

import android.graphics.SurfaceTexture
import android.view.Surface
import playback.ComponentListener
import java.util.concurrent.CopyOnWriteArrayList

class SphericalView {
  var surfaceTexture: SurfaceTexture? = null
  var surface: Surface? = null
  val videoSurfaceListeners = CopyOnWriteArrayList<ComponentListener>()
}
