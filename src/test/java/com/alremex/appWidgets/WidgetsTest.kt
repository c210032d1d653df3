package com.alremex.appWidgets

import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.TextView
import com.alremex.AppTest
import com.alremex.R
import com.alremex.appWidgets.data.model.StepsModel
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.ui.steps.WidgetStepsProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WidgetsTest : AppTest() {

    @Test
    fun steps() {
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val id = manager.createWidget(WidgetStepsProvider::class.java, R.layout.widget_steps)
        Prefs(app).setSteps(arrayOf(StepsModel(1200), StepsModel(34)))
        WidgetStepsProvider.updateWidget(app)
        val view = manager.getViewFor(id)
        assertEquals("1 234", view.findViewById<TextView>(R.id.steps_value)!!.text.toString())
        view.findViewById<View>(R.id.widget_container)!!.performClick()
        val started = shadowOf(app).nextStartedActivity
        println("STARTED: $started ${started?.data}")
    }
}
