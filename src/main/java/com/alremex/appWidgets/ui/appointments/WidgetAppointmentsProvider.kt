/*
 * Renders the appointments widget, pushing one shared RemoteViews to every placed instance.
 * Non-trainers get only the warning panel. Trainers get tap targets, plus either a list served by
 * AppointmentsRemoteViewsService or an empty placeholder, depending on the appointment items
 * stored in Prefs. onUpdate redraws through the companion method and then calls
 * WidgetsUpdater.setup.
 */
package com.alremex.appWidgets.ui.appointments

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
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.ui.BaseWidgetProvider

class WidgetAppointmentsProvider : BaseWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Redraws before WidgetsUpdater.setup runs, so the refreshed views are pushed first.
        updateWidget(context)
        WidgetsUpdater.setup(context)
    }

    companion object {
        /**
         * Can be called outside onUpdate, because it looks up all instance ids itself rather than
         * using the ids the system passed in.
         */
        fun updateWidget(context: Context) {
            val widgetManager = AppWidgetManager.getInstance(context)
            val allWidgetIds = widgetManager.getAppWidgetIds(ComponentName(context, WidgetAppointmentsProvider::class.java))

            val views = RemoteViews(context.packageName, R.layout.widget_appointments)

            val isTrainer = WidgetsConfigProvider.appConfig(context).isTrainer
            views.setViewVisibility(R.id.widget_warning_layout, if (isTrainer) View.GONE else View.VISIBLE)
            views.setViewVisibility(R.id.widget_content_layout, if (isTrainer) View.VISIBLE else View.GONE)
            // For trainers this dashboard click is replaced below by the open-appointments link,
            // since a later click intent on the same view id overrides the earlier one.
            views.setOnClickPendingIntent(R.id.widget_content_layout, pendingIntent(context, Action.actionOpenDash))

            if (!isTrainer) {
                // Non-trainers stop here, so no list adapter, add icon or list template is
                // attached.
                widgetManager.updateAppWidget(allWidgetIds, views)
                return
            }

            val canAddAppointment = WidgetsConfigProvider.appConfig(context).manageAppointment
            // Only visibility depends on manageAppointment; the add icon's click intent is set
            // either way.
            views.setViewVisibility(R.id.widget_add_icon, if (canAddAppointment) View.VISIBLE else View.GONE)
            views.setOnClickPendingIntent(R.id.widget_add_icon, pendingIntent(context, Action.actionAddAppt))
            views.setOnClickPendingIntent(R.id.widget_content_layout, pendingIntent(context, Action.actionOpenAppt))
            // Has no link, so it becomes the mutable, package-bound template that each row's
            // fill-in intent completes.
            views.setPendingIntentTemplate(R.id.list_view, pendingIntent(context))

            // A null list and an empty list both count as empty and show the placeholder.
            val notEmpty = !Prefs(context).appointmentItems().isNullOrEmpty()
            if (notEmpty) {
                views.setViewVisibility(R.id.empty_view, View.GONE)
                views.setViewVisibility(R.id.list_view, View.VISIBLE)
                val serviceIntent = Intent(context, AppointmentsRemoteViewsService::class.java)
                // The service supplies the rows; no adapter is set in the empty branch.
                views.setRemoteAdapter(R.id.list_view, serviceIntent)
            } else {
                views.setViewVisibility(R.id.empty_view, View.VISIBLE)
                views.setViewVisibility(R.id.list_view, View.GONE)
            }
            // Runs in both branches and asks any existing list adapter to reload. A changed
            // appointment list is then picked up even though the adapter intent itself is
            // unchanged.
            widgetManager.notifyAppWidgetViewDataChanged(allWidgetIds, R.id.list_view)
            widgetManager.updateAppWidget(allWidgetIds, views)
        }
    }
}
