/*
 * Holds the fields of one notification; each is nullable, so a payload may omit any of them.
 */
package com.alremex.notifications

data class NotificationPayload(
    val title: String?,
    val body: String?,
    val icon: String?,
    val sound: String?,
    val notification_count: Int?,
    val color: String?,
    val tag: String?,
    val channelId: String?,
    val visibility: Int?,
    val notificationPriority: Int?,
    val imageUrl: String?
)
