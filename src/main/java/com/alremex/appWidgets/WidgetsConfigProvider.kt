/*
 * Supplies widget configuration and colours from process-wide caches. appConfig reads a JSON
 * string from a SharedPreferences file, parses it with Gson and keeps the result until it is asked
 * to reload. The theme is parsed lazily from a built-in JSON constant and is never reloaded. The
 * colour helpers choose a value depending on whether that theme is dark, and the branded
 * background also uses the cached config's appType.
 */
package com.alremex.appWidgets

import android.content.Context
import android.graphics.Color
import com.google.gson.GsonBuilder

object WidgetsConfigProvider {

    /**
     * This stays null until appConfig is first called. After that it is replaced only when
     * appConfig runs with reload = true.
     */
    private var config: WidgetsConfig? = null
    /**
     * This is parsed once from DEFAULT_THEME_CONFIG and never reset.
     */
    private var theme: WidgetsTheme? = null

    // Built-in theme used for all widgets
    private const val DEFAULT_THEME_CONFIG = "{\"colorPalette\":{\"red\":\"#C93325\",\"blue\":\"#0078AA\",\"green\":\"#76BD23\",\"yellow\":\"#FFB400\",\"black\":\"#000000\",\"darkGrey\":\"#606366\",\"lightGray\":\"#DAE0E5\"},\"themeColor\":{\"mode\":\"dark\",\"accentColor\":\"#0a0a0a\",\"accentColorDisabled\":\"#8e8e8e\",\"inactiveColor\":\"#8e8e8e\",\"linkColor\":\"#957a4d\"},\"login\":{\"mode\":\"dark\",\"button\":{\"backgroundColor\":\"#957a4d\",\"backgroundColorDisabled\":\"rgba(255, 255, 255, 0.3)\",\"textColor\":\"#ffffff\"}},\"loginSequence\":{\"mode\":\"dark\",\"progressBar\":{\"barColor\":\"#957a4d\"},\"backgroundColor\":\"#0a0a0a\"},\"filterBadge\":{\"backgroundColor\":\"#957a4d\",\"disabledBackgroundColor\":\"#F5F5F5\"},\"notificationBadge\":{\"backgroundColor\":\"#ff5366\",\"disabledBackgroundColor\":\"#A2AAAD\"},\"buttons\":{\"generalColor\":\"#957a4d\",\"generalDisabledColor\":\"#A2AAAD\",\"textColor\":\"#ffffff\"},\"icons\":{\"color\":\"#957a4d\",\"disabledColor\":\"#A2AAAD\"},\"bottomBar\":{\"button\":{\"textColor\":\"#957a4d\"},\"backgroundColor\":\"#F5F5F5\"},\"progressBar\":{\"barColor\":\"#957a4d\"},\"graph\":{\"color\":\"#957a4d\",\"button\":{\"backgroundColor\":\"#957a4d\"}},\"appBar\":{\"mode\":\"dark\",\"backgroundColor\":\"#0a0a0a\",\"button\":{\"textColor\":\"#ffffff\",\"disabledColor\":\"#ADADAD\"},\"title\":{\"textColor\":\"#ffffff\"}},\"summary\":{\"backgroundColor\":\"#0a0a0a\"},\"accomplishment\":{\"badge\":{\"backgroundColor\":\"#0a0a0a\",\"textColor\":\"#373737\"}}}"

    /**
     * For example, a first call reads and parses the stored JSON, and a second call without reload
     * returns that same object. A missing config_json key falls back to "{}", which gives an
     * object with no fields set from JSON rather than null.
     */
    fun appConfig(context: Context, reload: Boolean = false) : WidgetsConfig {
        if (config != null && !reload) return config!!

        // The file name and the key must match whatever writes config_json, or the widgets only
        // ever see the "{}" default.
        val sharedPrefs = context.getSharedPreferences("group.com.alremex.impaktathletics", Context.MODE_PRIVATE)
        val configJson = sharedPrefs.getString("config_json", "{}") ?: "{}"

        config = parseConfig(configJson)

        return config!!
    }

    /**
     * A new Gson instance is built on every call. Malformed JSON makes fromJson throw, and the
     * exception reaches the caller.
     */
    fun parseConfig(configJson: String) : WidgetsConfig {
        return GsonBuilder()
            .create()
            .fromJson(configJson, WidgetsConfig::class.java)
    }

    /**
     * DEFAULT_THEME_CONFIG is the only source of the theme, so the result is the same for every
     * call in a process.
     */
    fun appTheme(): WidgetsTheme {
        if (theme != null) return theme!!

        theme = GsonBuilder()
            .create()
            .fromJson(DEFAULT_THEME_CONFIG, WidgetsTheme::class.java)

        return theme!!
    }

    /**
     * In a dark theme, branded uses theme.backgroundColor(config?.appType), and appType is null if
     * appConfig has never run. An unbranded dark theme gives #121212, and a light theme gives
     * white.
     */
    fun backgroundColor(branded: Boolean = false): Int {
        val theme = appTheme()

        return if (theme.isDark()) {
            if (branded) theme.backgroundColor(config?.appType)
            else Colors.darkBackgroundColor
        } else Colors.whiteColor
    }

    /**
     * A dark theme gives white text, and a light theme gives #303133.
     */
    fun textColor(): Int {
        return if (appTheme().isDark()) Colors.whiteColor else Colors.lightTextColor
    }

    fun warningTextColor(): Int {
        return if (appTheme().isDark()) Colors.warningDarkColor else Colors.lightSecondaryTextColor
    }

    /**
     * This returns a constant true without consulting the config or the theme.
     */
    fun isCustomBranded(): Boolean {
        return true
    }

    /**
     * Each colour is parsed once when the object is initialised and stored as an ARGB int.
     */
    object Colors {
        val defaultBrandColor = Color.parseColor("#4DB4EA")
        val whiteColor = Color.parseColor("#FFFFFF")
        val darkBackgroundColor = Color.parseColor("#121212")
        val lightTextColor = Color.parseColor("#303133")
        val lightSecondaryTextColor = Color.parseColor("#797C80")
        val warningDarkColor = Color.parseColor("#FFFFFF")
    }

    /**
     * These are deep-link URIs on the alremex scheme, each naming a widget and an action.
     */
    object Action {
        const val actionOpenDash = "alremex://widget.dash.open"
        const val actionOpenAppt = "alremex://widget.appointment.open"
        const val actionAddAppt = "alremex://widget.appointment.add"
        const val actionOpenMessenger = "alremex://widget.messenger.open"
        const val actionOpenCalories = "alremex://widget.caloric_burn.open"
        const val actionOpenNutrition = "alremex://widget.nutrition.open"
        const val actionOpenSteps = "alremex://widget.steps.open"

        const val actionAddWorkout = "alremex://widget.workout.add"
        const val actionAddCardio = "alremex://widget.cardio.add"
        const val actionAddMeal = "alremex://widget.meal.open"
        const val actionAddBodyStat = "alremex://widget.body_stats.add"
        const val actionAddClient = "alremex://widget.clients.add"
        const val actionAddCalendar = "alremex://widget.calendar.add"
    }

}
