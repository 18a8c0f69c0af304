package com.lorletix.ocui.audio

/** Sounds of the library's controls, by the id that the spatial audio service plays. */
enum class OCSound(val soundName: String) {
  CLICK_BINARY("click_binary"),
}
