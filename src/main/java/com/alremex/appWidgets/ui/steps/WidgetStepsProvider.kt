/*
 * Draws the steps widget with background and text colours from WidgetsConfigProvider, then shows
 * either a trainer warning or the step count read from Prefs. updateWidget builds one RemoteViews
 * for every placed instance. Trainers get the warning and an early push. Other users also get a
 * tap action, a tinted icon and the summed step total. onUpdate calls WidgetsUpdater.setup after
 * each refresh.
 */
package com.alremex.appWidgets.ui.steps

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.WidgetsConfigProvider.Action
import com.alremex.appWidgets.WidgetsUpdater
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.extensions.setColorFilter
import com.alremex.appWidgets.ui.BaseWidgetProvider
import java.text.DecimalFormat

class WidgetStepsProvider : BaseWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget(context)
        // Runs after the views have been pushed, on every onUpdate pass.
        WidgetsUpdater.setup(context)
    }

    companion object {
        fun updateWidget(context: Context) {
            val widgetManager = AppWidgetManager.getInstance(context)
            val widgets = widgetManager.getAppWidgetIds(ComponentName(context, WidgetStepsProvider::class.java))
            val views = RemoteViews(context.packageName, R.layout.widget_steps)

            // Set background
            setColorFilter(views, R.id.widget_background, WidgetsConfigProvider.backgroundColor(true))

            // Set steps title text and value colors
            views.setTextColor(R.id.steps_title, WidgetsConfigProvider.textColor())
            views.setTextColor(R.id.steps_value, WidgetsConfigProvider.textColor())

            // Setup the warning text and colors
            val appConfig = WidgetsConfigProvider.appConfig(context)
            val isTrainer = appConfig.isTrainer
            // The warning layout and the content layout get opposite visibility, so only one shows
            // for a given isTrainer.
            views.setViewVisibility(R.id.widget_warning_layout, if (isTrainer) View.VISIBLE else View.GONE)
            views.setTextColor(R.id.widget_trainer_warning, WidgetsConfigProvider.warningTextColor())
            views.setTextColor(R.id.warning_title, WidgetsConfigProvider.textColor())

            // Set the Main Content visibility
            views.setViewVisibility(R.id.widget_content_layout, if (isTrainer) View.GONE else View.VISIBLE)

            if (isTrainer) {
                // Trainers get no click action, no icon tint and no step value; only the colours
                // and the warning set above are pushed.
                widgetManager.updateAppWidget(widgets, views)
            } else {
                // Set the main widget container pendingIntent
                val deeplink = if (appConfig.isBasicMember) {
                    // Basic members open the dashboard, while others open the steps screen.
                    Action.actionOpenDash
                } else {
                    Action.actionOpenSteps
                }
                views.setOnClickPendingIntent(R.id.widget_container, pendingIntent(context, deeplink))

                // Set the color for the icon
                setColorFilter(views, R.id.steps_icon, WidgetsConfigProvider.textColor())

                // Get the total steps from preferences
                val steps = Prefs(context).steps()
                var totalSteps = 0
                // A null list leaves the total at 0. Otherwise every entry's steps value is added,
                // so entries of 4000 and 2500 give 6500.
                steps?.forEach {
                    totalSteps += it.steps
                }

                // Set steps value
                views.setTextViewText(
                    R.id.steps_value,
                    if (totalSteps == 0) "..." else {
                        val df = DecimalFormat()
                        val decimalFormatSymbols = df.decimalFormatSymbols
                        // The default-locale format keeps its grouping but uses a space as
                        // separator, so with three-digit grouping 12345 is shown as "12 345".
                        decimalFormatSymbols.groupingSeparator = ' '
                        df.decimalFormatSymbols = decimalFormatSymbols
                        df.isParseIntegerOnly = true

                        df.format(totalSteps)
                    }
                )

                // This is the same push as in the trainer branch, made after the value, icon tint
                // and tap action are set.
                widgetManager.updateAppWidget(widgets, views)
            }
        }
    }
}
