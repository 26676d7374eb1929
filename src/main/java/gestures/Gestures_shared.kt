package gestures

enum class Axis { Vertical, Horizontal }
