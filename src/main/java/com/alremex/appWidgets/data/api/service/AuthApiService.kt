/*
 * OAuth refresh-token grant posted as a form to oauth/token. It returns a Call rather than a
 * suspend result, so the refresh interceptor can execute it synchronously; grant_type defaults to
 * refresh_token.
 */
package com.alremex.appWidgets.data.api.service

import com.alremex.appWidgets.data.model.AuthToken
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthApiService {

    @FormUrlEncoded
    @POST("oauth/token")
    fun refreshToken(
        @Field("refresh_token") refreshToken: String?,
        @Field("client_id") clientId: String?,
        @Field("client_secret") clientSecret: String?,
        @Field("grant_type") grantType: String = "refresh_token"
    ): Call<AuthToken>
}
