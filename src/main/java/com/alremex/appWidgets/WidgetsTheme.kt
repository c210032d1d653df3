/*
 * Pairs a palette of hex colour strings with a theme mode and an accent colour. The theme is dark
 * only when mode is exactly "dark". The background uses the default brand colour when appType is
 * null, and otherwise the parsed accent colour.
 */
package com.alremex.appWidgets

import android.graphics.Color

data class WidgetsTheme(val colorPalette: ColorPalette, val themeColor: ThemeColor) {

    data class ColorPalette(val red: String, val blue: String, val green: String, val lightGray: String)

    data class ThemeColor(val mode: String, val accentColor: String)

    fun isDark(): Boolean = themeColor.mode == "dark"

    fun backgroundColor(appType: String?): Int {
        return if (appType == null) WidgetsConfigProvider.Colors.defaultBrandColor
        else Color.parseColor(themeColor.accentColor)
    }
}
