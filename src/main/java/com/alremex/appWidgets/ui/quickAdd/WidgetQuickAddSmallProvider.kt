/*
 * Builds one RemoteViews for the small quick-add layout and pushes it to every placed instance of
 * this provider. onUpdate ignores the ids it is given and calls the companion updateWidget, which
 * looks the ids up itself, so other code can refresh these widgets with only a Context. The flags
 * read from appConfig decide three things: where a tap leads, whether the plus button or the
 * trainer warning is shown, and whether the button is dimmed.
 */
package com.alremex.appWidgets.ui.quickAdd

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.alremex.R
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

class WidgetQuickAddSmallProvider : BaseWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget(context)
    }

    companion object {
        const val WIDGET_ACTION_PLUS = "com.alremex.impaktathletics.WIDGET_ACTION_PLUS"

        fun updateWidget(context: Context) {
            val widgetManager = AppWidgetManager.getInstance(context)
            val widgets = widgetManager.getAppWidgetIds(ComponentName(context, WidgetQuickAddSmallProvider::class.java))
            val views = RemoteViews(context.packageName, R.layout.widget_quick_add_small)

            val appConfig = appConfig(context)

            // Get deeplink
            val deeplink = if (appConfig.isBasicMember) {
                // Basic members go to the dashboard instead of the add-to-calendar action. The
                // same flag dims the plus button further down.
                Action.actionOpenDash
            } else {
                Action.actionAddCalendar
            }

            // Pressing the widget or the "plus" button opens the deeplink
            views.setOnClickPendingIntent(R.id.widget_container, pendingIntent(context, deeplink))
            // The whole container and the plus icon carry the same action, so a tap anywhere on
            // the widget behaves the same way.
            views.setOnClickPendingIntent(R.id.widget_add_icon, pendingIntent(context, deeplink))

            // Set background
            setColorFilter(views, R.id.widget_background, backgroundColor(true))
            // Set icon colors
            setColorFilter(views, R.id.widget_add_icon, textColor())
            // The logo is tinted with the text colour only when the app is not custom branded.
            // Otherwise it is left as the layout draws it.
            if (!WidgetsConfigProvider.isCustomBranded()) {
                setColorFilter(views, R.id.widget_logo_icon, textColor())
            }

            // Set the warning visibility, msg
            val isTrainer = appConfig.isTrainer
            // For trainers the warning is shown, and the plus icon and its container are hidden
            // below. Other users get the reverse.
            views.setViewVisibility(R.id.widget_trainer_warning, if (isTrainer) View.VISIBLE else View.GONE)
            views.setTextColor(R.id.widget_trainer_warning, warningTextColor())

            // Set the "plus" button visibility
            views.setViewVisibility(R.id.widget_add_icon, if (isTrainer) View.GONE else View.VISIBLE)
            views.setViewVisibility(R.id.widget_add_icon_container, if (isTrainer) View.GONE else View.VISIBLE)

            // Disable the btn if the user is a basic user
            setEnabled(views, R.id.widget_add_icon, !appConfig.isBasicMember)
            // 128 is half of the full 255 alpha, so basic members see the icon at half opacity.
            // The trainer and basic-member checks are independent, so both can apply at once.
            setImageAlpha(views, R.id.widget_add_icon, if (appConfig.isBasicMember) 128 else 255)

            // The one RemoteViews goes to every id in the array. When no widget is placed, the
            // array is empty and the call updates nothing.
            widgetManager.updateAppWidget(widgets, views)
        }
    }
}
