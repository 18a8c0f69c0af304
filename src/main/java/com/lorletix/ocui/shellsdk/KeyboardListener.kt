package com.lorletix.ocui.shellsdk

/** Told when the system keyboard's action key (done, go, send) is pressed. */
interface KeyboardListener {
  fun onKeyboardActionKey()
}
