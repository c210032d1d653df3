/*
 * Draws the medium quick-add widget: a themed background and a dashboard link, then either a
 * trainer warning or four buttons that open the workout, cardio, meal and body-stat deep links.
 * updateWidget builds one RemoteViews from the stored config and pushes it to every instance of
 * this provider, so it can also be called outside onUpdate when the config changes. For basic
 * members, the buttons are disabled and drawn at half opacity.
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

class WidgetQuickAddMediumProvider : BaseWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // The base onUpdate runs first. Then every instance of this provider is redrawn, not only
        // the ones in appWidgetIds.
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget(context)
    }

    companion object {
        fun updateWidget(context: Context) {
            val widgetManager = AppWidgetManager.getInstance(context)
            // All placed instances get the same views in the single updateAppWidget call at the
            // end.
            val widgets = widgetManager.getAppWidgetIds(ComponentName(context, WidgetQuickAddMediumProvider::class.java))
            val appConfig = appConfig(context)
            val views = RemoteViews(context.packageName, R.layout.widget_quick_add_medium)

            // Setup background
            setColorFilter(views, R.id.widget_background, backgroundColor(true))
            // Custom-branded apps keep the logo's own colours; the others tint it with the text
            // colour.
            if (!WidgetsConfigProvider.isCustomBranded()) {
                setColorFilter(views, R.id.widget_logo_icon, textColor())
            }
            // Click target for the whole widget; the buttons below get their own intents on child
            // views.
            views.setOnClickPendingIntent(R.id.widget_container, pendingIntent(context, Action.actionOpenDash))

            val isTrainer = appConfig.isTrainer
            // Set the warning elements visibility
            views.setViewVisibility(R.id.widget_trainer_warning, if (isTrainer) View.VISIBLE else View.GONE)
            views.setTextColor(R.id.widget_trainer_warning, warningTextColor())
            // Warning and content never show together: a trainer sees only the warning and a
            // client only the buttons.
            views.setViewVisibility(R.id.widget_content_layout, if (isTrainer) View.GONE else View.VISIBLE)

            // Buttons are wired only when the content is shown; for trainers their intents and
            // colours stay unset.
            if (!isTrainer) {
                setupButton(context, views, appConfig, R.id.widget_quick_add_workout, R.id.widget_quick_add_workout_icon,
                    R.id.widget_quick_add_workout_title, Action.actionAddWorkout)
                setupButton(context, views, appConfig, R.id.widget_quick_add_cardio, R.id.widget_quick_add_cardio_icon,
                    R.id.widget_quick_add_cardio_title, Action.actionAddCardio)
                setupButton(context, views, appConfig, R.id.widget_quick_add_meal, R.id.widget_quick_add_meal_icon,
                    R.id.widget_quick_add_meal_title, Action.actionAddMeal)
                setupButton(context, views, appConfig, R.id.widget_quick_add_body_stat, R.id.widget_quick_add_body_stat_icon,
                    R.id.widget_quick_add_body_stat_title, Action.actionAddBodyStat)
            }

            // Replaces the whole view state of each instance at once.
            widgetManager.updateAppWidget(widgets, views)
        }

        /**
         * Styles one button, links it to its deep link, and greys it out for basic members.
         */
        private fun setupButton(context: Context, views: RemoteViews, appConfig: WidgetsConfig, button: Int, icon: Int, title: Int, deeplink: String) {
            setColorFilter(views, icon, textColor())
            views.setTextColor(title, textColor())
            // The intent is attached for every member; for basic members the button is disabled
            // just below.
            views.setOnClickPendingIntent(button, pendingIntent(context, deeplink))

            // Disable the btn if the user is a basic user
            setEnabled(views, button, !appConfig.isBasicMember)
            // 128 is half of the full 255. Setting 255 explicitly makes the opacity follow the
            // current config.
            setImageAlpha(views, icon, if (appConfig.isBasicMember) 128 else 255)
            if (appConfig.isBasicMember) {
                // The title colour was already set above, so only basic members need it
                // overwritten with the half-alpha version.
                views.setTextColor(title, ColorUtils.setAlphaComponent(textColor(), 128))
            }
        }
    }
}
