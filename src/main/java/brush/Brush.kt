package brush

import kotlinx.coroutines.flow.MutableStateFlow
import measure.AreaSize
import paint.SolidShading

/** [sizeState] holds the brush's last measured size. */
class ShaderBrushState(val sizeState: MutableStateFlow<AreaSize>, val shading: SolidShading)
