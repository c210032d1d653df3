/*
 * Builds a Retrofit implementation of a service interface against the given base URL, with Gson
 * for JSON. Interceptors go onto the OkHttp client in argument order, and OkHttp runs application
 * interceptors in that order.
 */
package com.alremex.appWidgets.data.api

import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ServiceGenerator {

    fun <T> create(service: Class<T>, endpoint: String, gson: Gson, vararg interceptors: Interceptor): T {
        val client = OkHttpClient.Builder()
        interceptors.forEach { client.addInterceptor(it) }

        return Retrofit.Builder()
            .baseUrl(endpoint)
            .client(client.build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(service)
    }
}
