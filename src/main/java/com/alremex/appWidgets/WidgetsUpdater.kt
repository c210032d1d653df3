/*
 * Keeps the home-screen widgets in step with the app's stored config. setup reloads the config and
 * redraws every widget from cached data. Without a user id or an endpoint, it clears the stored
 * prefs and stops there. Otherwise it copies the tokens into Prefs, builds the API clients and
 * launches at most one background job at a time. That job fetches data only for the widget types
 * that are installed and redraws each one after its fetch.
 */
package com.alremex.appWidgets

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.alremex.appWidgets.data.api.ServiceGenerator
import com.alremex.appWidgets.data.api.middleware.AuthInterceptor
import com.alremex.appWidgets.data.api.middleware.RefreshTokenInterceptor
import com.alremex.appWidgets.data.api.service.ApiService
import com.alremex.appWidgets.data.api.service.AuthApiService
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.ui.BaseWidgetProvider.Companion.hasWidgetInstalled
import com.alremex.appWidgets.ui.appointments.WidgetAppointmentsProvider
import com.alremex.appWidgets.ui.calories.WidgetCaloriesProvider
import com.alremex.appWidgets.ui.nutritionGoal.WidgetNutritionGoalProvider
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddMediumProvider
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddSmallProvider
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddTrainerMediumProvider
import com.alremex.appWidgets.ui.steps.WidgetStepsProvider
import com.alremex.appWidgets.ui.thingsToDo.WidgetThingsToDoProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import java.time.LocalDate

object WidgetsUpdater {

    /**
     * This holds the last launched job, so setup can skip launching while a job is still running.
     */
    private var job: Job? = null
    /**
     * A single-thread dispatcher makes the fetches inside a job run one after another on one
     * thread. The scope lives for as long as the process.
     */
    private val scope = CoroutineScope(newSingleThreadContext("Widgets"))

    fun setup(context: Context) {
        // reload = true picks up any config written to preferences since the last read.
        val config = WidgetsConfigProvider.appConfig(context, reload = true)
        val serviceGenerator = ServiceGenerator()
        val prefs = Prefs(context)
        val userId = config.userId
        val endpoint = config.endpoint

        // The API needs both values. Prefs are cleared before the redraw so the widgets stop
        // showing the previous user's data.
        if (userId == null || endpoint == null) {
            prefs.clear()
            updateWidgets(context)
            return
        }

        // Update UI for the list of widgets
        updateWidgets(context)

        // The tokens are copied on every setup, so the interceptors read the current values from
        // prefs.
        prefs.accessToken = config.accessToken
        prefs.refreshToken = config.refreshToken
        prefs.clientId = config.oAuthClientID
        prefs.clientSecret = config.oAuthClientSecret
        prefs.userId = userId

        val authInterceptor = AuthInterceptor(prefs)
        val gson: Gson = GsonBuilder().create()
        // The auth service is built without interceptors and is passed to RefreshTokenInterceptor
        // for the main service.
        val authApiService = serviceGenerator.create(
            AuthApiService::class.java,
            endpoint,
            gson
        )
        val apiService = serviceGenerator.create(
            ApiService::class.java,
            endpoint,
            gson,
            RefreshTokenInterceptor(authApiService, prefs),
            authInterceptor
        )

        // If a job is still running, the apiService built in this call is dropped. The running job
        // keeps its own service, but prefs already hold the new tokens.
        if (job != null && !job!!.isCompleted) {
            // A job is already running, just return
            return
        }

        job = scope.launch {
            setupWidgetsAsync(context, apiService)
        }
    }

    /**
     * This also replaces the cached config with the stored one as a side effect. Malformed
     * configJson makes parseConfig throw.
     */
    fun isLoginStageChanged(context: Context, configJson: String): Boolean {
        val config = WidgetsConfigProvider.appConfig(context, reload = true)
        val newConfig = WidgetsConfigProvider.parseConfig(configJson)

        return config.loginStage != newConfig.loginStage
    }

    /**
     * userId is read from the prefs that setup wrote, and the method returns without fetching when
     * it is null. The date uses ISO year-month-day format.
     */
    private suspend fun setupWidgetsAsync(context: Context, apiService: ApiService) {
        val prefs = Prefs(context)
        val userId = prefs.userId ?: return
        val date = LocalDate.now().toString()

        if (hasWidgetInstalled<WidgetStepsProvider>(context)) {
            // The widget is redrawn even when the fetch fails, so it shows whatever data was
            // cached before.
            fetch { prefs.setSteps(apiService.steps(userId, date)) }
            WidgetStepsProvider.updateWidget(context)
        }
        val hasCalories = hasWidgetInstalled<WidgetCaloriesProvider>(context)
        val hasNutrition = hasWidgetInstalled<WidgetNutritionGoalProvider>(context)
        // Nutrition items are fetched once and shared by both widgets. For example, with only the
        // calories widget installed, nutrition items and calories out are fetched, and only that
        // widget is redrawn.
        if (hasCalories || hasNutrition) {
            fetch { prefs.setNutritionItems(apiService.nutritionItems(userId, date)) }
        }
        if (hasCalories) {
            fetch { prefs.setCaloriesOut(apiService.caloriesOut(userId, date)) }
            WidgetCaloriesProvider.updateWidget(context)
        }
        if (hasNutrition) {
            WidgetNutritionGoalProvider.updateWidget(context)
        }
        if (hasWidgetInstalled<WidgetAppointmentsProvider>(context)) {
            fetch { prefs.setAppointmentItems(apiService.appointmentItems(userId, date)) }
            WidgetAppointmentsProvider.updateWidget(context)
        }
        if (hasWidgetInstalled<WidgetThingsToDoProvider>(context)) {
            fetch { prefs.setCalendarItems(apiService.calendarItems(userId, date)) }
            WidgetThingsToDoProvider.updateWidget(context)
        }
    }

    // A failed call leaves the widget's cached data as it was
    private suspend fun fetch(call: suspend () -> Unit) {
        // Each failure is logged and not rethrown, so the later fetches in setupWidgetsAsync still
        // run.
        try {
            call()
        } catch (e: Exception) {
            Log.w("WidgetsUpdater", "Widget data not updated", e)
        }
    }

    /**
     * This redraws all eight widget types whether or not they are installed, and fetches nothing.
     */
    private fun updateWidgets(context: Context) {
        WidgetAppointmentsProvider.updateWidget(context)
        WidgetCaloriesProvider.updateWidget(context)
        WidgetNutritionGoalProvider.updateWidget(context)
        WidgetQuickAddMediumProvider.updateWidget(context)
        WidgetQuickAddSmallProvider.updateWidget(context)
        WidgetQuickAddTrainerMediumProvider.updateWidget(context)
        WidgetStepsProvider.updateWidget(context)
        WidgetThingsToDoProvider.updateWidget(context)
    }

}
