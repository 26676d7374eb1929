/*
 * Declares a shading interface and a solid shading that wraps a platform Shader.
 */
package paint

import android.graphics.Shader

interface Shading

class SolidShading(val shader: Shader) : Shading
