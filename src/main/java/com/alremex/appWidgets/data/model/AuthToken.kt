/*
 * Token response; only the access_token JSON field is read.
 */
package com.alremex.appWidgets.data.model

import com.google.gson.annotations.SerializedName

data class AuthToken(@SerializedName("access_token") val accessToken: String)
