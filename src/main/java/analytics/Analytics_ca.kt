package analytics

import playback.PlaybackException

class EventTime(val realtimeMs: Long, val mediaPeriodId: Any?)

class MetricsListener(var ioErrorType: Int = 0, var pendingPlayerError: PlaybackException? = null, var droppedFrames: Long = 0, var playedFrames: Long = 0)
