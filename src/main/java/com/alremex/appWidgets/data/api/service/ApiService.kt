/*
 * Retrofit suspend endpoints that each fetch one day of data for a user and decode a JSON array:
 * steps, calendar items, appointment items, nutrition goals and calories out. The user id goes
 * into the path and the date into the date query parameter.
 */
package com.alremex.appWidgets.data.api.service

import com.alremex.appWidgets.data.model.CaloriesOutModel
import com.alremex.appWidgets.data.model.CalendarViewModel
import com.alremex.appWidgets.data.model.NutritionModel
import com.alremex.appWidgets.data.model.StepsModel
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    @GET("users/{userId}/steps")
    suspend fun steps(@Path("userId") userId: String, @Query("date") date: String): Array<StepsModel>

    @GET("users/{userId}/calendarItems")
    suspend fun calendarItems(@Path("userId") userId: String, @Query("date") date: String): Array<CalendarViewModel>

    /**
     * Appointments use the same row model as calendar items, so both lists can share one list
     * factory.
     */
    @GET("users/{userId}/appointmentItems")
    suspend fun appointmentItems(@Path("userId") userId: String, @Query("date") date: String): Array<CalendarViewModel>

    @GET("users/{userId}/nutritionItems")
    suspend fun nutritionItems(@Path("userId") userId: String, @Query("date") date: String): Array<NutritionModel>

    @GET("users/{userId}/caloriesOut")
    suspend fun caloriesOut(@Path("userId") userId: String, @Query("date") date: String): Array<CaloriesOutModel>
}
