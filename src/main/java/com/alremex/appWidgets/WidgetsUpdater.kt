package com.alremex.appWidgets

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.alremex.appWidgets.data.api.ServiceGenerator
import com.alremex.appWidgets.data.api.middleware.AuthInterceptor
import com.alremex.appWidgets.data.api.middleware.RefreshTokenInterceptor
import com.alremex.appWidgets.data.api.service.ApiService
import com.alremex.appWidgets.data.api.service.AuthApiService
import com.alremex.appWidgets.data.prefs.Prefs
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

object WidgetsUpdater {

    private var job: Job? = null
    private val scope = CoroutineScope(newSingleThreadContext("Widgets"))

    fun setup(context: Context) {
        val config = WidgetsConfigProvider.appConfig(context, reload = true)
        val serviceGenerator = ServiceGenerator()
        val prefs = Prefs(context)
        val userId = config.userId
        val endpoint = config.endpoint

        if (userId == null || endpoint == null) {
            prefs.clear()
            updateWidgets(context)
            return
        }

        // Update UI for the list of widgets
        updateWidgets(context)

        prefs.accessToken = config.accessToken
        prefs.refreshToken = config.refreshToken
        prefs.clientId = config.oAuthClientID
        prefs.clientSecret = config.oAuthClientSecret
        prefs.userId = userId

        val authInterceptor = AuthInterceptor(prefs)
        val gson: Gson = GsonBuilder().create()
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

        if (job != null && !job!!.isCompleted) {
            // A job is already running, just return
            return
        }

        job = scope.launch {
            setupWidgetsAsync(context, apiService)
        }
    }

    fun isLoginStageChanged(context: Context, configJson: String): Boolean {
        val config = WidgetsConfigProvider.appConfig(context, reload = true)
        val newConfig = WidgetsConfigProvider.parseConfig(configJson)

        return config.loginStage != newConfig.loginStage
    }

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
