/*
 * On a 401, synchronously asks the auth service for a new access token using the stored refresh
 * token and client credentials. It then saves the token to Prefs and sends the original request
 * once more.
 */
package com.alremex.appWidgets.data.api.middleware

import com.alremex.appWidgets.data.api.service.AuthApiService
import com.alremex.appWidgets.data.prefs.Prefs
import okhttp3.Interceptor
import okhttp3.Response

class RefreshTokenInterceptor(private val authApiService: AuthApiService, private val prefs: Prefs) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code != 401) return response

        // Ask a new access token once, then retry with it
        val token = authApiService.refreshToken(prefs.refreshToken, prefs.clientId, prefs.clientSecret)
            .execute()
            .body() ?: return response
        // Reached only when the refresh returned a body; otherwise the 401 response went back
        // unchanged. OkHttp requires the first response to be closed before proceed is called
        // again on the same chain.
        response.close()
        prefs.accessToken = token.accessToken
        return chain.proceed(chain.request())
    }
}
