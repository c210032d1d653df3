/*
 * Puts a Bearer Authorization header on every request. The token is read from Prefs when each
 * request is made, so a token saved by a refresh applies to the next call.
 */
package com.alremex.appWidgets.data.api.middleware

import com.alremex.appWidgets.data.prefs.Prefs
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(private val prefs: Prefs) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Authorization", "Bearer ${prefs.accessToken}")
            .build()
        return chain.proceed(request)
    }
}
