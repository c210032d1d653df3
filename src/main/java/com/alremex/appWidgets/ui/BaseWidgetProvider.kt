/*
 * Supplies the widget providers with two shared helpers. One checks whether any instance of a
 * given provider is placed. The other builds the activity PendingIntents that widget views launch
 * when tapped.
 */
package com.alremex.appWidgets.ui

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri

abstract class BaseWidgetProvider : AppWidgetProvider() {

    companion object {
        /**
         * Reified T lets callers name the provider class as a type argument instead of passing a
         * Class; returns false when no instance of T is placed.
         */
        inline fun <reified T : AppWidgetProvider> hasWidgetInstalled(context: Context): Boolean {
            val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
            val widgetComponent = ComponentName(context, T::class.java)
            val allWidgetIds: IntArray = appWidgetManager.getAppWidgetIds(widgetComponent)
            return allWidgetIds.isNotEmpty()
        }

        /**
         * Request code is always 0, so the returned PendingIntents are told apart only by the
         * intent's data URI and package. Different links therefore give different intents, and the
         * same link reuses one.
         */
        fun pendingIntent(context: Context, link: String? = null): PendingIntent {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                link?.let { data = Uri.parse(it) }
                // The list's template is mutable for the rows' fill-in: keep it to this app
                if (link == null) setPackage(context.packageName)
            }
            // The flag is chosen by the same null check as setPackage, so a mutable intent is
            // always bound to this package.
            return PendingIntent.getActivity(context, 0, intent, if (link == null) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
