/*
 * Checks the widget rules that need no widget host: completion states, ring fractions, theme
 * colours, config parsing and login-stage change detection.
 */
package com.alremex.appWidgets

import android.content.Context
import android.graphics.Color
import com.alremex.AppTest
import com.alremex.appWidgets.data.model.CompletionState
import com.alremex.appWidgets.data.model.GoalType
import com.alremex.appWidgets.data.model.NutritionModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class WidgetRulesTest : AppTest() {

    private fun model(goal: Double, intake: Double?) = NutritionModel(GoalType.PROTEIN, goal, intake)

    @Test
    fun completionStateComparesTheNumbersAsShown() {
        assertNull(model(100.0, null).state)
        // Against a goal of 100, 99.6 truncates to 99 and is UNDER, and 100.4 truncates to 100 and
        // counts as EQUAL rather than OVER.
        assertEquals(CompletionState.UNDER, model(100.0, 99.6).state)
        assertEquals(CompletionState.EQUAL, model(100.0, 100.4).state)
        assertEquals(CompletionState.OVER, model(100.0, 101.0).state)
    }

    @Test
    fun fractionStaysWithinARing() {
        // A null intake counts as 0; 50/200 gives 0.25; 300/200 gives 1.5, which is clamped to
        // 1.0.
        assertEquals(0.0, model(200.0, null).fraction(), 0.0)
        assertEquals(0.25, model(200.0, 50.0).fraction(), 0.0)
        assertEquals(1.0, model(200.0, 300.0).fraction(), 0.0)
    }

    @Test
    fun themeColoursComeFromThePalette() {
        // The colours asserted below are those of the palette appTheme returns in the test app.
        val theme = WidgetsConfigProvider.appTheme()
        assertEquals(Color.parseColor("#0078AA"), CompletionState.color(CompletionState.UNDER, theme))
        assertEquals(Color.parseColor("#76BD23"), CompletionState.color(CompletionState.EQUAL, theme))
        assertEquals(Color.parseColor("#C93325"), CompletionState.color(CompletionState.OVER, theme))
        assertEquals(Color.parseColor("#DAE0E5"), CompletionState.color(null, theme))
        // backgroundColor changes only the alpha. Masking with 0xFFFFFF compares just the RGB
        // channels.
        val faint = CompletionState.backgroundColor(CompletionState.OVER, theme)
        assertTrue(Color.alpha(faint) < 255)
        assertEquals(Color.parseColor("#C93325") and 0xFFFFFF, faint and 0xFFFFFF)

        // The test theme is expected to be dark. A null appType gives the brand colour and any
        // other appType gives the accent colour, while the provider's own background is expected
        // to be the dark background colour.
        assertTrue(theme.isDark())
        assertEquals(WidgetsConfigProvider.Colors.defaultBrandColor, theme.backgroundColor(null))
        assertEquals(Color.parseColor("#0a0a0a"), theme.backgroundColor("gym"))
        assertEquals(WidgetsConfigProvider.Colors.darkBackgroundColor, WidgetsConfigProvider.backgroundColor())
    }

    @Test
    fun emptyConfigParsesAndOnlyANewLoginStageCounts() {
        val config = WidgetsConfigProvider.parseConfig("{}")
        assertNull(config.userId)
        assertFalse(config.isTrainer)

        // commit writes synchronously, so the stored config is in place before the comparisons.
        app.getSharedPreferences("group.com.alremex.impaktathletics", Context.MODE_PRIVATE).edit()
            .putString("config_json", """{"loginStage":"signedIn"}""").commit()
        // Only loginStage matters: a new userId with the same stage is no change, while a
        // different stage is.
        assertFalse(WidgetsUpdater.isLoginStageChanged(app, """{"loginStage":"signedIn","userId":"42"}"""))
        assertTrue(WidgetsUpdater.isLoginStageChanged(app, """{"loginStage":"signedOut"}"""))
    }
}
