/*
 * Settings the widgets read: the user, the API endpoint, OAuth credentials, login stage and role
 * flags. Every field has a default, so an empty JSON object parses into a usable config.
 */
package com.alremex.appWidgets

data class WidgetsConfig(
    val userId: String? = null,
    val endpoint: String? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val oAuthClientID: String? = null,
    val oAuthClientSecret: String? = null,
    val loginStage: String? = null,
    val appType: String? = null,
    val isTrainer: Boolean = false,
    val isBasicMember: Boolean = false,
    val manageAppointment: Boolean = false,
    val manageClient: Boolean = false
)
