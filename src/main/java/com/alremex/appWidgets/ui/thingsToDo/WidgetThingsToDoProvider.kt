/*
 * Renders the things-to-do home-screen widget from the app configuration and the stored calendar
 * items. The companion's updateWidget builds a single RemoteViews and pushes it to every instance
 * of this provider at once, and onUpdate calls it before WidgetsUpdater.setup. Trainers get only a
 * warning panel. Other users get click intents plus either an empty view or a list backed by
 * ThingsToDoRemoteViewsService. The list data is refreshed only on the non-trainer path, through
 * notifyAppWidgetViewDataChanged, just before the final update.
 */
package com.alremex.appWidgets.ui.thingsToDo

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.WidgetsConfigProvider.Action
import com.alremex.appWidgets.WidgetsUpdater
import com.alremex.appWidgets.data.model.CalendarViewModel
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.ui.BaseWidgetProvider

class WidgetThingsToDoProvider : BaseWidgetProvider() {

    companion object {

        /**
         * Can be called outside a widget callback because it looks up all widget ids for this
         * provider itself, and one RemoteViews is applied to all of them.
         */
        fun updateWidget(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, WidgetThingsToDoProvider::class.java))
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_things_todo)

            val appConfig = WidgetsConfigProvider.appConfig(context = context)

            when {
                appConfig.isTrainer -> {
                    remoteViews.setViewVisibility(R.id.widget_warning_layout, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.widget_content_layout, View.GONE)
                    // Trainers only see the warning, so the list is not refreshed
                    appWidgetManager.updateAppWidget(appWidgetIds, remoteViews)
                    return
                }
                else -> {
                    remoteViews.setViewVisibility(R.id.widget_warning_layout, View.GONE)
                    remoteViews.setViewVisibility(R.id.widget_content_layout, View.VISIBLE)

                    // Basic members see no add icon, but the click intent below is still attached
                    // to the hidden view.
                    remoteViews.setViewVisibility(
                        R.id.widget_add_icon,
                        if (appConfig.isBasicMember) View.GONE else View.VISIBLE
                    )

                    remoteViews.setOnClickPendingIntent(
                        R.id.widget_add_icon,
                        pendingIntent(context, Action.actionAddCalendar)
                    )

                    remoteViews.setOnClickPendingIntent(
                        R.id.widget_content_layout,
                        pendingIntent(context, Action.actionOpenDash)
                    )

                    // This template has no action of its own; list rows can fire clicks only
                    // through fill-in intents merged into it.
                    remoteViews.setPendingIntentTemplate(
                        R.id.list_view,
                        pendingIntent(context)
                    )

                    val preferences = Prefs(context = context)
                    val calendarItems: Array<CalendarViewModel>? = preferences.calendarItems()

                    when {
                        // Null and empty arrays both land here, so no remote adapter is set and
                        // the list stays hidden.
                        calendarItems.isNullOrEmpty() -> {
                            remoteViews.setViewVisibility(R.id.empty_view, View.VISIBLE)
                            remoteViews.setViewVisibility(R.id.list_view, View.GONE)
                        }
                        else -> {
                            remoteViews.setViewVisibility(R.id.empty_view, View.GONE)
                            remoteViews.setViewVisibility(R.id.list_view, View.VISIBLE)

                            remoteViews.setRemoteAdapter(
                                R.id.list_view,
                                Intent(context, ThingsToDoRemoteViewsService::class.java)
                            )
                        }
                    }
                }
            }

            // This runs before updateAppWidget so the list adapter is told to reload its data; the
            // trainer branch returns earlier and skips it.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.list_view)
            appWidgetManager.updateAppWidget(appWidgetIds, remoteViews)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget(context = context)
        WidgetsUpdater.setup(context = context)
    }
}
