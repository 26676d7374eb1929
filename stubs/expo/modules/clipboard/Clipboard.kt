// Stand-in for the clipboard module (expo.modules.clipboard): only the members this project calls.
package expo.modules.clipboard

import android.content.ClipboardManager
import android.content.Context
import java.io.BufferedOutputStream

fun finishImageStream(stream: BufferedOutputStream) {
    stream.flush()
    stream.close()
}

class ClipboardModule(val context: Context) {
    companion object {
        fun createClipboardManager(module: ClipboardModule): Any? = module.context.getSystemService(ClipboardManager::class.java)
    }
}
