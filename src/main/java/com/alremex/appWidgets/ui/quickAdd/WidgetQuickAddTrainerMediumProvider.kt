/*
 * Fills the medium quick-add layout for trainers and pushes the same RemoteViews to every placed
 * instance. updateWidget finds all ids for this provider and passes appConfig to
 * createRemoteViews. That method sets the background, the logo, the container tap and the message
 * tap, then switches between a warning and the content area by the trainer flag. Only for trainers
 * does setupTrainer colour the message, appointment and client buttons, wire the appointment and
 * client taps, and dim each button the config does not permit. The warning rule is the reverse of
 * the small quick-add widget: here the warning appears for non-trainers.
 */
package com.alremex.appWidgets.ui.quickAdd

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import androidx.core.graphics.ColorUtils
import com.alremex.R
import com.alremex.appWidgets.WidgetsConfig
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.WidgetsConfigProvider.Action
import com.alremex.appWidgets.WidgetsConfigProvider.appConfig
import com.alremex.appWidgets.WidgetsConfigProvider.backgroundColor
import com.alremex.appWidgets.WidgetsConfigProvider.textColor
import com.alremex.appWidgets.WidgetsConfigProvider.warningTextColor
import com.alremex.appWidgets.extensions.setColorFilter
import com.alremex.appWidgets.extensions.setEnabled
import com.alremex.appWidgets.extensions.setImageAlpha
import com.alremex.appWidgets.ui.BaseWidgetProvider

class WidgetQuickAddTrainerMediumProvider : BaseWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // As in the small widget, the ids passed in are not used, because updateWidget queries
        // them again.
        updateWidget(context)
    }

    companion object {
        fun updateWidget(context: Context) {
            val widgetManager = AppWidgetManager.getInstance(context)
            val widgets = widgetManager.getAppWidgetIds(ComponentName(context, WidgetQuickAddTrainerMediumProvider::class.java))
            // appConfig is read once and the same object is passed on to setupTrainer, so both
            // steps see the same flags.
            val views = createRemoteViews(context, appConfig(context))
            widgetManager.updateAppWidget(widgets, views)
        }

        private fun createRemoteViews(context: Context, appConfig: WidgetsConfig): RemoteViews {
            val views = RemoteViews(context.packageName, R.layout.widget_quick_add_trainer_medium)

            // Setup background
            setColorFilter(views, R.id.widget_background, backgroundColor(true))
            if (!WidgetsConfigProvider.isCustomBranded()) {
                setColorFilter(views, R.id.widget_logo_icon, textColor())
            }

            // Set the main widget container pendingIntent
            views.setOnClickPendingIntent(R.id.widget_container, pendingIntent(context, Action.actionOpenDash))

            // Set the message pendingIntent
            views.setOnClickPendingIntent(R.id.widget_quick_add_message, pendingIntent(context, Action.actionOpenMessenger))

            val isTrainer = appConfig.isTrainer
            // Set the warning elements visibility
            views.setViewVisibility(R.id.widget_trainer_warning, if (isTrainer) View.GONE else View.VISIBLE)
            views.setTextColor(R.id.widget_trainer_warning, warningTextColor())
            // The warning and the content are toggled as a pair, so exactly one of them is visible
            // for either value of isTrainer.
            views.setViewVisibility(R.id.widget_content_layout, if (isTrainer) View.VISIBLE else View.GONE)

            if (isTrainer) {
                // For non-trainers the content is GONE, so its buttons are left untinted and get
                // no appointment or client actions.
                setupTrainer(context, views, appConfig)
            }

            return views
        }

        private fun setupTrainer(context: Context, views: RemoteViews, appConfig: WidgetsConfig) {
            // Set the message button colors
            setColorFilter(views, R.id.widget_quick_add_message_icon, textColor())
            views.setTextColor(R.id.widget_quick_add_message_title, textColor())

            // Set the Appointment pendingIntent
            setColorFilter(views, R.id.widget_quick_add_appt_icon, textColor())
            views.setTextColor(R.id.widget_quick_add_appt_title, textColor())
            // The click action is set before the permission check, so a disabled button still has
            // it attached. Disabling goes only through setEnabled below.
            views.setOnClickPendingIntent(R.id.widget_quick_add_appt, pendingIntent(context, Action.actionAddAppt))

            // setAlphaComponent keeps the RGB of the text colour and replaces its alpha with 128,
            // so opaque white 0xFFFFFFFF becomes 0x80FFFFFF. This matches the 128 image alpha used
            // for the disabled icons.
            val disabledColor = ColorUtils.setAlphaComponent(textColor(), 128)
            // Disable the btn if the user can't manage appointments
            if (!appConfig.manageAppointment) {
                // Appointments and clients are checked separately, so either button, both or
                // neither may appear dimmed.
                setEnabled(views, R.id.widget_quick_add_appt, false)
                setImageAlpha(views, R.id.widget_quick_add_appt_icon, 128)
                views.setTextColor(R.id.widget_quick_add_appt_title, disabledColor)
            }

            // Set the Client pendingIntent
            setColorFilter(views, R.id.widget_quick_add_client_icon, textColor())
            views.setTextColor(R.id.widget_quick_add_client_title, textColor())
            views.setOnClickPendingIntent(R.id.widget_quick_add_client, pendingIntent(context, Action.actionAddClient))

            // Disable the btn if the user can't manage clients
            if (!appConfig.manageClient) {
                setEnabled(views, R.id.widget_quick_add_client, false)
                setImageAlpha(views, R.id.widget_quick_add_client_icon, 128)
                views.setTextColor(R.id.widget_quick_add_client_title, disabledColor)
            }
        }
    }
}
