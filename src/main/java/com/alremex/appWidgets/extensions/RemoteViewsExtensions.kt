/*
 * Helpers that have RemoteViews call a view setter by name, with one int or boolean argument, when
 * the host applies the views.
 */
package com.alremex.appWidgets.extensions

import android.widget.RemoteViews

fun setColorFilter(views: RemoteViews, viewId: Int, color: Int) = views.setInt(viewId, "setColorFilter", color)

fun setEnabled(views: RemoteViews, viewId: Int, enabled: Boolean) = views.setBoolean(viewId, "setEnabled", enabled)

fun setImageAlpha(views: RemoteViews, viewId: Int, alpha: Int) = views.setInt(viewId, "setImageAlpha", alpha)
