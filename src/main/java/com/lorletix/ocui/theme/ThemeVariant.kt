package com.lorletix.ocui.theme

/** The theme variants that [OCTheme] builds templates for. */
enum class ThemeVariant {
  DayNight,
}
