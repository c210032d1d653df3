/*
 * Classifies intake against a goal and maps each state to a palette colour, with a faint variant
 * for backgrounds.
 */
package com.alremex.appWidgets.data.model

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.alremex.appWidgets.WidgetsTheme

enum class CompletionState {
    UNDER, EQUAL, OVER;

    companion object {
        // Compared as the widgets print them, in whole numbers
        fun of(intake: Double?, goal: Double): CompletionState? {
            // Null intake gives no state, and color then falls back to light gray.
            val value = intake?.toInt() ?: return null
            return when {
                // Both sides are truncated toward zero. With goal 100, intake 99.6 becomes 99
                // (UNDER), 100.4 becomes 100 (EQUAL) and 101.0 becomes 101 (OVER).
                value < goal.toInt() -> UNDER
                value == goal.toInt() -> EQUAL
                else -> OVER
            }
        }

        fun color(state: CompletionState?, theme: WidgetsTheme): Int {
            val palette = theme.colorPalette
            return Color.parseColor(
                when (state) {
                    UNDER -> palette.blue
                    EQUAL -> palette.green
                    OVER -> palette.red
                    null -> palette.lightGray
                }
            )
        }

        fun backgroundColor(state: CompletionState?, theme: WidgetsTheme): Int {
            // Alpha 51 of 255 is 20% opacity; the RGB channels stay those of the state colour.
            return ColorUtils.setAlphaComponent(color(state, theme), 51)
        }
    }
}
