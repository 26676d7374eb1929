/*
 * Holds the player's playback state and the types passed around it. Timelines map period uids to
 * window start positions, and update records carry the changes. PlayerImpl keeps the current
 * PlaybackInfo next to pending counters and masking fields. updatePlaybackInfo replaces the info
 * and saves the call's arguments as an InfoChange. Events reach listeners through ListenerSet, and
 * each event decides which listeners it applies to, as VideoSizeChangedEvent does with a type
 * check.
 */
package playback

import analytics.AnalyticsCollector
import android.view.Surface
import java.util.concurrent.CopyOnWriteArrayList
import mediasource.SourcePeriodId
import mediautil.ListenerEvent
import metadata.Metadata
import text.CueGroup
import video.VideoSize

class PlaybackInfo(val timeline: Timeline, val periodId: SourcePeriodId, val discontinuityStartPositionUs: Long, val positionUs: Long)

class PlaybackInfoUpdate(
  val playbackInfo: PlaybackInfo,
  val operationAcks: Int,
  val positionDiscontinuity: Boolean = false,
  val discontinuityReason: Int = 0,
  val hasPlayWhenReadyChangeReason: Boolean = false,
  val playWhenReadyChangeReason: Int = 0
)

/** Maps each period's uid to the period's start in its window (us); empty when it has no periods. */
open class Timeline(val periodStartsUs: Map<Any, Long> = emptyMap()) {
  fun isEmpty() = periodStartsUs.isEmpty()

  /**
   * Fills in and returns the given Period. getValue throws NoSuchElementException for a uid the
   * map lacks.
   */
  fun getPeriodByUid(uid: Any, period: Period) =
    period.also { it.positionInWindowUs = periodStartsUs.getValue(uid) }
}

/**
 * Merges the member maps in array order; when two timelines share a uid, the later one's start
 * wins.
 */
class PlaylistTimeline(val timelines: Array<Timeline>) : Timeline(timelines.fold(mapOf()) { m, t -> m + t.periodStartsUs })

class Period { var positionInWindowUs = 0L }

class MediaSourceHolderSnapshot(var timeline: Timeline)

/** The arguments of one updatePlaybackInfo call. */
data class InfoChange(
  val reason: Int, val playWhenReadyChangeReason: Int, val flag: Boolean, val positionDiscontinuity: Boolean,
  val discontinuityReason: Int, val discontinuityWindowStartPositionUs: Long, val index: Int
)

/** Delivers each event to every registered listener. */
class ListenerSet {
  /**
   * Copy-on-write, so a listener added or removed during sendEvent doesn't disturb the loop, which
   * sees the list as it was.
   */
  val listeners = CopyOnWriteArrayList<Any?>()

  fun sendEvent(eventFlag: Int, event: ListenerEvent<Any?>) {
    // Filtering is left to the event, which is invoked with every listener.
    for (listener in listeners) event.invoke(listener)
  }
}

fun interface VideoSizeListener { fun onVideoSizeChanged(videoSize: VideoSize) }

class VideoSizeChangedEvent(val videoSize: VideoSize) : ListenerEvent<Any?> {
  /**
   * Listeners that aren't a VideoSizeListener are passed over.
   */
  override fun invoke(o: Any?) { (o as? VideoSizeListener)?.onVideoSizeChanged(videoSize) }
}

class PlayerImpl(var playbackInfo: PlaybackInfo) {
  var pendingOperationAcks = 0
  var pendingDiscontinuityReason = 0
  var pendingDiscontinuity = false
  var pendingPlayWhenReadyChangeReason = 0
  var maskingWindowIndex = -1
  var maskingWindowPositionMs = 0L
  val mediaSourceHolderSnapshots = ArrayList<MediaSourceHolderSnapshot>()
  val period = Period()
  val listeners = ListenerSet()
  val analyticsCollector = AnalyticsCollector()
  var mediaMetadata = MediaMetadata()
  var videoOutput: Surface? = null
  var lastChange: InfoChange? = null

  fun setVideoOutputInternal(output: Surface?) { videoOutput = output }

  fun updatePlaybackInfo(
    playbackInfo: PlaybackInfo, reason: Int, playWhenReadyChangeReason: Int, flag: Boolean, positionDiscontinuity: Boolean,
    discontinuityReason: Int, discontinuityWindowStartPositionUs: Long, index: Int
  ) {
    // Each call overwrites lastChange, so only the latest arguments are kept.
    this.playbackInfo = playbackInfo
    lastChange = InfoChange(reason, playWhenReadyChangeReason, flag, positionDiscontinuity, discontinuityReason, discontinuityWindowStartPositionUs, index)
  }
}

class ComponentListener(val player: PlayerImpl)

class DeviceInfo

class Format(val sampleMimeType: String?)

class MediaMetadata

class PlaybackException(message: String?) : Exception(message)

class SupplierHolder(val value: Any?)

interface PlayerListener {
  /**
   * The default no-op bodies let a listener override only the callbacks it needs.
   */
  fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}
  fun onCues(cueGroup: CueGroup) {}
  fun onMetadata(metadata: Metadata) {}
  fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {}
}
