package playback

import metadata.Metadata
import text.CueGroup

class DeviceInfo

class Format(val sampleMimeType: String?)

class MediaMetadata

class PlaybackException(message: String?) : Exception(message)

class SupplierHolder(val value: Any?)

interface PlayerListener {
  fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}
  fun onCues(cueGroup: CueGroup) {}
  fun onMetadata(metadata: Metadata) {}
  fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {}
}
