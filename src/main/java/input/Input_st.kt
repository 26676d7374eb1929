package input

import android.view.KeyEvent

class KeyInput(val event: KeyEvent)
