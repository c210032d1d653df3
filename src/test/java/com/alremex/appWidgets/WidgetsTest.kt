/*
 * Robolectric tests that place each widget through a shadow AppWidgetManager, store a config and
 * cached data, call the provider's updateWidget, and read back the rendered views: texts,
 * visibility, enabled state and the deep link a click starts. Most tests end by switching to a
 * role the widget is not meant for and expect only the warning. The last test drives the list
 * services' factories directly and follows a row click through its fill-in intent.
 */
package com.alremex.appWidgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.alremex.AppTest
import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider.Action
import com.alremex.appWidgets.data.model.CalendarViewModel
import com.alremex.appWidgets.data.model.CaloriesOutModel
import com.alremex.appWidgets.data.model.GoalType
import com.alremex.appWidgets.data.model.NutritionModel
import com.alremex.appWidgets.data.model.StepsModel
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.ui.BaseWidgetProvider
import com.alremex.appWidgets.ui.appointments.AppointmentsRemoteViewsService
import com.alremex.appWidgets.ui.appointments.WidgetAppointmentsProvider
import com.alremex.appWidgets.ui.calories.WidgetCaloriesProvider
import com.alremex.appWidgets.ui.nutritionGoal.WidgetNutritionGoalProvider
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddMediumProvider
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddSmallProvider
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddTrainerMediumProvider
import com.alremex.appWidgets.ui.steps.WidgetStepsProvider
import com.alremex.appWidgets.ui.thingsToDo.ThingsToDoRemoteViewsService
import com.alremex.appWidgets.ui.thingsToDo.WidgetThingsToDoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class WidgetsTest : AppTest() {

    /**
     * Three role configs: a client, a basic member, for whom isTrainer defaults to false, and a
     * trainer who may manage appointments but leaves manageClient false.
     */
    private val client = """{"isTrainer":false}"""
    private val basicMember = """{"isBasicMember":true}"""
    private val trainer = """{"isTrainer":true,"manageAppointment":true}"""

    /**
     * Id from the latest install; every view lookup reads this widget.
     */
    private var widgetId = 0
    /**
     * A getter, so each use wraps the AppWidgetManager instance that is current at that moment.
     */
    private val manager get() = shadowOf(AppWidgetManager.getInstance(app))

    // The launcher installs the widget (its onUpdate runs with no config), then the app hands the config
    private fun install(provider: Class<out AppWidgetProvider>, layout: Int, configJson: String) {
        // createWidget runs the provider's onUpdate before any config is stored.
        widgetId = manager.createWidget(provider, layout)
        configure(configJson)
    }

    private fun configure(configJson: String) {
        app.getSharedPreferences("group.com.alremex.impaktathletics", Context.MODE_PRIVATE).edit()
            .putString("config_json", configJson).commit()
        // Called with reload = true right after the committed write, so appConfig loads the JSON
        // just stored.
        WidgetsConfigProvider.appConfig(app, reload = true)
    }

    /**
     * Views rendered for the current widget; the !! fails the test if the layout lacks the id.
     */
    private fun view(id: Int): View = manager.getViewFor(widgetId).findViewById(id)!!

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    private fun shown(id: Int) = view(id).visibility == View.VISIBLE

    private fun link(id: Int): String? {
        // The click fires the view's pending intent. The started activity's data URI is the deep
        // link, or null if nothing started.
        view(id).performClick()
        return shadowOf(app).nextStartedActivity?.dataString
    }

    /**
     * Defaults to the shared warning layout; the quick-add layouts pass their trainer warning
     * instead.
     */
    private fun assertWarningOnly(warning: Int = R.id.widget_warning_layout) {
        assertTrue(shown(warning))
        assertFalse(shown(R.id.widget_content_layout))
    }

    @Test
    fun stepsShowTodaysTotal() {
        install(WidgetStepsProvider::class.java, R.layout.widget_steps, client)
        WidgetStepsProvider.updateWidget(app)
        // With no cached steps, the value shows a placeholder.
        assertEquals("...", text(R.id.steps_value))

        // 1200 + 34 = 1234, shown with a space between the digit groups.
        Prefs(app).setSteps(arrayOf(StepsModel(1200), StepsModel(34)))
        WidgetStepsProvider.updateWidget(app)
        assertEquals("1 234", text(R.id.steps_value))
        assertEquals(Action.actionOpenSteps, link(R.id.widget_container))

        // As a trainer, only the warning remains.
        configure(trainer)
        WidgetStepsProvider.updateWidget(app)
        assertWarningOnly()
    }

    @Test
    fun caloriesShowIntakeAgainstGoalAndBurnedCalories() {
        install(WidgetCaloriesProvider::class.java, R.layout.widget_calories, basicMember)
        WidgetCaloriesProvider.updateWidget(app)
        // A basic member with no cached data sees the icon in place of the intake, 0 burned, and a
        // container that opens the dashboard.
        assertTrue(shown(R.id.icon_container))
        assertFalse(shown(R.id.calories_intake_container))
        assertEquals("0", text(R.id.calories_burn))
        assertEquals(Action.actionOpenDash, link(R.id.widget_container))

        val prefs = Prefs(app)
        // Only the CALORIES entry is shown. Its intake of 2000.4 truncates to 2000, which meets
        // the 2000 goal, so the star is expected.
        prefs.setNutritionItems(arrayOf(NutritionModel(GoalType.CALORIES, 2000.0, 2000.4), NutritionModel(GoalType.FAT, 70.0, 10.0)))
        // Burned is the sum of both parts of every entry: 300 + 1600 + 10 + 0 = 1910.
        prefs.setCaloriesOut(arrayOf(CaloriesOutModel(300, 1600), CaloriesOutModel(10, 0)))
        // With data and a client config, the container is expected to open the calories page
        // rather than the dashboard.
        configure(client)
        WidgetCaloriesProvider.updateWidget(app)
        assertEquals("2000", text(R.id.calories_intake))
        assertEquals(" / 2000", text(R.id.calories_goal))
        assertTrue(shown(R.id.calories_intake_star))
        assertFalse(shown(R.id.icon_container))
        assertEquals("1910", text(R.id.calories_burn))
        assertEquals(Action.actionOpenCalories, link(R.id.widget_container))

        configure(trainer)
        WidgetCaloriesProvider.updateWidget(app)
        assertWarningOnly()
    }

    @Test
    fun nutritionGoalShowsFourRingsAndGoals() {
        install(WidgetNutritionGoalProvider::class.java, R.layout.widget_nutrition_goal, client)
        WidgetNutritionGoalProvider.updateWidget(app)
        // Without cached goals, the empty view replaces the rings.
        assertTrue(shown(R.id.empty_view))
        assertFalse(shown(R.id.nutrition_layout))

        // Goals are printed as whole numbers whatever the intake, including the null protein
        // intake.
        Prefs(app).setNutritionItems(arrayOf(
            NutritionModel(GoalType.CALORIES, 2000.0, 1000.0), NutritionModel(GoalType.PROTEIN, 150.0, null),
            NutritionModel(GoalType.CARBS, 250.0, 300.0), NutritionModel(GoalType.FAT, 70.0, 70.0)
        ))
        WidgetNutritionGoalProvider.updateWidget(app)
        assertFalse(shown(R.id.empty_view))
        assertEquals(listOf("2000", "150", "250", "70"),
            listOf(R.id.calories_value, R.id.protein_value, R.id.carbs_value, R.id.fat_value).map { text(it) })
        // The carbs ring, at 300/250 and clamped to 1.0, still gets a drawable.
        assertTrue((view(R.id.carbs_progress) as ImageView).drawable != null)
        assertEquals(Action.actionOpenNutrition, link(R.id.widget_container))

        configure(trainer)
        WidgetNutritionGoalProvider.updateWidget(app)
        assertWarningOnly()
    }

    @Test
    fun quickAddSmallOpensTheCalendarAndIsDisabledForBasicMembers() {
        install(WidgetQuickAddSmallProvider::class.java, R.layout.widget_quick_add_small, client)
        WidgetQuickAddSmallProvider.updateWidget(app)
        // A client's add icon is enabled and opens the calendar form.
        assertTrue(view(R.id.widget_add_icon).isEnabled)
        assertEquals(Action.actionAddCalendar, link(R.id.widget_add_icon))

        configure(basicMember)
        WidgetQuickAddSmallProvider.updateWidget(app)
        // A basic member's icon is disabled and drawn at alpha 128, while the container still
        // opens the dashboard.
        assertFalse(view(R.id.widget_add_icon).isEnabled)
        assertEquals(128, (view(R.id.widget_add_icon) as ImageView).imageAlpha)
        assertEquals(Action.actionOpenDash, link(R.id.widget_container))

        configure(trainer)
        WidgetQuickAddSmallProvider.updateWidget(app)
        // For a trainer the warning shows and the icon container is hidden.
        assertTrue(shown(R.id.widget_trainer_warning))
        assertFalse(shown(R.id.widget_add_icon_container))
    }

    @Test
    fun quickAddMediumOpensTheClientsFourForms() {
        install(WidgetQuickAddMediumProvider::class.java, R.layout.widget_quick_add_medium, client)
        WidgetQuickAddMediumProvider.updateWidget(app)
        // The buttons, in layout order, map to the workout, cardio, meal and body-stat links.
        assertEquals(
            listOf(Action.actionAddWorkout, Action.actionAddCardio, Action.actionAddMeal, Action.actionAddBodyStat),
            listOf(R.id.widget_quick_add_workout, R.id.widget_quick_add_cardio, R.id.widget_quick_add_meal,
                R.id.widget_quick_add_body_stat).map { link(it) })

        configure(basicMember)
        WidgetQuickAddMediumProvider.updateWidget(app)
        // The meal button stands for all four, since setupButton treats them alike.
        assertFalse(view(R.id.widget_quick_add_meal).isEnabled)

        configure(trainer)
        WidgetQuickAddMediumProvider.updateWidget(app)
        // This layout shows its own trainer warning, not the shared warning layout.
        assertWarningOnly(R.id.widget_trainer_warning)
    }

    @Test
    fun quickAddTrainerMediumDisablesWhatTheTrainerCannotManage() {
        install(WidgetQuickAddTrainerMediumProvider::class.java, R.layout.widget_quick_add_trainer_medium, trainer)
        WidgetQuickAddTrainerMediumProvider.updateWidget(app)
        // The trainer config allows appointments but leaves manageClient false, so the client
        // button is disabled.
        assertTrue(view(R.id.widget_quick_add_appt).isEnabled)
        assertFalse(view(R.id.widget_quick_add_client).isEnabled)
        assertEquals(Action.actionAddAppt, link(R.id.widget_quick_add_appt))
        // The message button opens the messenger.
        assertEquals(Action.actionOpenMessenger, link(R.id.widget_quick_add_message))

        // A client sees only the trainer warning on this widget.
        configure(client)
        WidgetQuickAddTrainerMediumProvider.updateWidget(app)
        assertWarningOnly(R.id.widget_trainer_warning)
    }

    @Test
    fun appointmentsListTodaysAppointmentsToTrainers() {
        install(WidgetAppointmentsProvider::class.java, R.layout.widget_appointments, trainer)
        WidgetAppointmentsProvider.updateWidget(app)
        // With no cached appointments, the empty view shows and the add icon opens the
        // add-appointment form.
        assertTrue(shown(R.id.empty_view))
        assertEquals(Action.actionAddAppt, link(R.id.widget_add_icon))

        // One cached appointment is enough for the list to replace the empty view.
        Prefs(app).setAppointmentItems(arrayOf(CalendarViewModel("Check-in", "12:00")))
        WidgetAppointmentsProvider.updateWidget(app)
        assertTrue(shown(R.id.list_view))
        assertFalse(shown(R.id.empty_view))
        // A click on the content opens the appointments page.
        assertEquals(Action.actionOpenAppt, link(R.id.widget_content_layout))

        configure(client)
        WidgetAppointmentsProvider.updateWidget(app)
        assertWarningOnly()
    }

    @Test
    fun thingsToDoListTodaysItemsToClients() {
        install(WidgetThingsToDoProvider::class.java, R.layout.widget_things_todo, client)
        // A stored empty array also counts as having no items.
        Prefs(app).setCalendarItems(emptyArray())
        WidgetThingsToDoProvider.updateWidget(app)
        assertTrue(shown(R.id.empty_view))
        assertEquals(Action.actionAddCalendar, link(R.id.widget_add_icon))

        Prefs(app).setCalendarItems(arrayOf(CalendarViewModel("Leg day", "10:00")))
        // A basic member gets the list but no add icon.
        configure(basicMember)
        WidgetThingsToDoProvider.updateWidget(app)
        assertTrue(shown(R.id.list_view))
        assertFalse(shown(R.id.widget_add_icon))
        assertEquals(Action.actionOpenDash, link(R.id.widget_content_layout))

        configure(trainer)
        WidgetThingsToDoProvider.updateWidget(app)
        assertWarningOnly()
    }

    @Test
    fun listServicesGiveARowForEachCachedItem() {
        val prefs = Prefs(app)
        // The second appointment has no time, so a row with a null time is covered.
        prefs.setAppointmentItems(arrayOf(CalendarViewModel("Check-in", "12:00"), CalendarViewModel("Review", null)))
        prefs.setCalendarItems(arrayOf(CalendarViewModel("Leg day", "10:00")))

        // setupService runs the service lifecycle. The factory reads the cache only when
        // onDataSetChanged is called.
        val appointments = Robolectric.setupService(AppointmentsRemoteViewsService::class.java).onGetViewFactory(Intent())
        appointments.onDataSetChanged()
        assertEquals(2, appointments.count)
        // As the launcher's list adapter does: the row is a collection child
        val row = appointments.getViewAt(1).also { it.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD) }.apply(app, FrameLayout(app))
        assertEquals("Review", row.findViewById<TextView>(R.id.item_title)!!.text.toString())
        // A click fills the list's pending-intent template with the row's intent
        val response = row.getTag(com.android.internal.R.id.fillInIntent)
        // The fill-in intent is kept in a private field of the tag's object, so reflection reads
        // it out.
        val fillIn = response.javaClass.getDeclaredField("mFillIntent").apply { isAccessible = true }.get(response) as Intent
        // Sending the template with the fill-in intent merges the row's data URI into it, as a
        // launcher's click would.
        BaseWidgetProvider.pendingIntent(app).send(app, 0, fillIn)
        val started = shadowOf(app).nextStartedActivity
        // The data comes from the row and the package from the template, since the factory sets
        // only the data.
        assertEquals(Action.actionOpenAppt, started.dataString)
        assertEquals(app.packageName, started.`package`)

        val thingsToDo = Robolectric.setupService(ThingsToDoRemoteViewsService::class.java).onGetViewFactory(Intent())
        thingsToDo.onDataSetChanged()
        // A things-to-do row shows the cached time text.
        assertEquals("10:00", thingsToDo.getViewAt(0).apply(app, FrameLayout(app)).findViewById<TextView>(R.id.item_time)!!.text.toString())
    }
}
