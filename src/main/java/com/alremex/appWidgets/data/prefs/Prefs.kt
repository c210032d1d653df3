/*
 * Caches the widgets' tokens, OAuth client credentials, user id and fetched data in a private
 * SharedPreferences file. The string values go through a delegate that keys each one by its
 * property name. Each data list is stored as JSON under a fixed key and read back with Gson.
 * Writes use apply, so later reads in this process see them at once, while the write to disk
 * happens asynchronously.
 */
package com.alremex.appWidgets.data.prefs

import android.content.Context
import com.alremex.appWidgets.data.model.CaloriesOutModel
import com.alremex.appWidgets.data.model.CalendarViewModel
import com.alremex.appWidgets.data.model.NutritionModel
import com.alremex.appWidgets.data.model.StepsModel
import com.google.gson.Gson
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class Prefs(context: Context) {

    private val prefs = context.getSharedPreferences("widgets", Context.MODE_PRIVATE)
    private val gson = Gson()

    var accessToken by stringPref()
    var refreshToken by stringPref()
    var clientId by stringPref()
    var clientSecret by stringPref()
    var userId by stringPref()

    /**
     * Removes tokens and cached data alike.
     */
    fun clear() = prefs.edit().clear().apply()

    fun steps(): Array<StepsModel>? = read("steps")
    fun setSteps(items: Array<StepsModel>) = write("steps", items)

    fun calendarItems(): Array<CalendarViewModel>? = read("calendarItems")
    fun setCalendarItems(items: Array<CalendarViewModel>) = write("calendarItems", items)

    fun appointmentItems(): Array<CalendarViewModel>? = read("appointmentItems")
    fun setAppointmentItems(items: Array<CalendarViewModel>) = write("appointmentItems", items)

    fun nutritionItems(): Array<NutritionModel>? = read("nutritionItems")
    fun setNutritionItems(items: Array<NutritionModel>) = write("nutritionItems", items)

    fun caloriesOut(): Array<CaloriesOutModel>? = read("caloriesOut")
    fun setCaloriesOut(items: Array<CaloriesOutModel>) = write("caloriesOut", items)

    /**
     * reified T lets Gson decode the exact array type. A missing key gives null, not an empty
     * array.
     */
    private inline fun <reified T> read(key: String): T? =
        prefs.getString(key, null)?.let { gson.fromJson(it, T::class.java) }

    private fun write(key: String, items: Any) = prefs.edit().putString(key, gson.toJson(items)).apply()

    private fun stringPref() = object : ReadWriteProperty<Any, String?> {
        // The key is the property name, so renaming a property leaves its stored value
        // unreachable.
        override fun getValue(thisRef: Any, property: KProperty<*>): String? = prefs.getString(property.name, null)

        // Storing null through putString removes the key, so a later read returns null.
        override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) =
            prefs.edit().putString(property.name, value).apply()
    }
}
