// Stand-in for the JS host's blob module (com.facebook.react.modules.blob): only the members this project calls.
package com.facebook.react.modules.blob

import android.os.ParcelFileDescriptor
import com.facebook.react.bridge.ReactContext

class BlobModule

class BlobCollector {
  companion object {
    /** Installs the blob module on the context. */
    fun a(context: ReactContext, module: BlobModule) { context.nativeModules.add(module) }
  }
}

class BlobProvider {
  companion object {
    /** Writes the bytes to the descriptor, then closes it. */
    fun a(fd: ParcelFileDescriptor, bytes: ByteArray) {
      ParcelFileDescriptor.AutoCloseOutputStream(fd).use { it.write(bytes) }
    }
  }
}
