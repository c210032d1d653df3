/*
 * Tests the widget sync end to end against a local ApiServer loaded with records dated today. Each
 * test places widgets through the Robolectric shadow of AppWidgetManager. It then pushes a config
 * through WidgetsManagerModule, as the JS side would, and waits for the sync job to finish.
 * Finally it checks the cached data in Prefs and the text the widgets show, both for a signed-in
 * config and for one without a user.
 */
package com.alremex.appWidgets

import android.appwidget.AppWidgetManager
import android.widget.TextView
import backend.ApiServer
import com.alremex.AppTest
import com.alremex.R
import com.alremex.appWidgets.data.model.StepsModel
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.nativeModule.WidgetsManagerModule
import com.alremex.appWidgets.nativeModule.WidgetsManagerPackage
import com.alremex.appWidgets.ui.appointments.WidgetAppointmentsProvider
import com.alremex.appWidgets.ui.calories.WidgetCaloriesProvider
import com.alremex.appWidgets.ui.steps.WidgetStepsProvider
import com.alremex.appWidgets.ui.thingsToDo.WidgetThingsToDoProvider
import com.facebook.react.bridge.BridgeReactContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.LocalDate

class WidgetsUpdaterTest : AppTest() {

    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        // The server keeps only records whose date equals the query's date, so the fixture's TODAY
        // placeholder is swapped for today's ISO date before the server reads the file.
        val records = File.createTempFile("records", ".json")
        records.deleteOnExit()
        records.writeText(javaClass.getResource("/records.json")!!.readText().replace("TODAY", LocalDate.now().toString()))
        // The port defaults to 0, so the server binds a free port, which config() reads back from
        // server.port.
        server = ApiServer(records).apply { start() }
    }

    @After
    fun stopServer() = server.stop()

    /**
     * The access token "expired" has to be replaced through the refresh call, which the server
     * grants only when the refresh token matches a user in the records and the client id and
     * secret match a known client.
     */
    private fun config(refreshToken: String) = """{"userId":"42","endpoint":"http://127.0.0.1:${server.port}/",
        |"accessToken":"expired","refreshToken":"$refreshToken","oAuthClientID":"widgets","oAuthClientSecret":"secret",
        |"loginStage":"signedIn"}""".trimMargin()

    // As the JS side does: through the module of WidgetsManagerPackage, then waits for the sync
    private fun sendConfig(configJson: String) {
        val module = WidgetsManagerPackage().createNativeModules(BridgeReactContext(app)).single() as WidgetsManagerModule
        assertEquals("WidgetsManager", module.name)
        module.setConfig(configJson)
        // The private job field is read by reflection so the assertions run only after the sync
        // has finished; a null job means there is nothing to wait for.
        val job = WidgetsUpdater::class.java.getDeclaredField("job").apply { isAccessible = true }.get(WidgetsUpdater)
        runBlocking { (job as Job?)?.join() }
    }

    private fun stepsShown(widgetId: Int): String =
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById<TextView>(R.id.steps_value)!!.text.toString()

    @Test
    fun syncRefreshesTheTokenCachesTodaysDataAndClearsItWithoutUser() {
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val steps = manager.createWidget(WidgetStepsProvider::class.java, R.layout.widget_steps)
        val calories = manager.createWidget(WidgetCaloriesProvider::class.java, R.layout.widget_calories)
        manager.createWidget(WidgetAppointmentsProvider::class.java, R.layout.widget_appointments)
        manager.createWidget(WidgetThingsToDoProvider::class.java, R.layout.widget_things_todo)

        sendConfig(config("refresh-42"))
        val prefs = Prefs(app)
        assertNotEquals("expired", prefs.accessToken)
        assertEquals(listOf(1200, 34), prefs.steps()!!.map { it.steps })
        assertEquals(1500.0, prefs.nutritionItems()!!.single().intake)
        assertEquals("Leg day", prefs.calendarItems()!!.single().title)
        assertEquals("Check-in", prefs.appointmentItems()!!.single().title)
        // The two step records, 1200 + 34 = 1234, are shown together as "1 234".
        assertEquals("1 234", stepsShown(steps))
        assertEquals("1900", manager.getViewFor(calories).findViewById<TextView>(R.id.calories_burn)!!.text.toString())

        // A config without a user must clear the cached data and the token, and the widget falls
        // back to "...".
        sendConfig("{}")
        assertNull(prefs.steps())
        assertNull(prefs.accessToken)
        assertEquals("...", stepsShown(steps))
    }

    @Test
    fun refusedRefreshLeavesTheOldData() {
        val steps = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetStepsProvider::class.java, R.layout.widget_steps)
        // The cached value of 5 steps is seeded first, so a refused refresh must leave it
        // untouched.
        Prefs(app).setSteps(arrayOf(StepsModel(5)))

        sendConfig(config("wrong-refresh-token"))
        assertEquals("expired", Prefs(app).accessToken)
        assertEquals("5", stepsShown(steps))
    }
}
