/*
 * Renders the calories widget for non-trainers: calorie intake against the goal, a progress bar
 * tinted by completion state, and the total burned energy. Trainers see only a warning panel. Data
 * comes from the nutrition items and calories-out records in Prefs. Colors come from
 * CompletionState for the current app theme. All placed instances get the same RemoteViews, and
 * nothing is built when none is placed.
 */
package com.alremex.appWidgets.ui.calories

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.view.View
import android.widget.RemoteViews

import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.WidgetsConfigProvider.Action
import com.alremex.appWidgets.WidgetsUpdater
import com.alremex.appWidgets.data.model.CompletionState
import com.alremex.appWidgets.data.model.GoalType
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.extensions.setColorFilter
import com.alremex.appWidgets.ui.BaseWidgetProvider
import kotlin.math.min

class WidgetCaloriesProvider : BaseWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget(context)
        WidgetsUpdater.setup(context)
    }

    companion object {
        fun updateWidget(context: Context) {
            val widgetManager = AppWidgetManager.getInstance(context)
            val allWidgetIds = widgetManager.getAppWidgetIds(ComponentName(context, WidgetCaloriesProvider::class.java))
            // Returns before reading config or Prefs when no instance of this widget is placed.
            if (allWidgetIds.isEmpty()) return

            val views = RemoteViews(context.packageName, R.layout.widget_calories)
            val config = WidgetsConfigProvider.appConfig(context)
            val isTrainer = config.isTrainer

            views.setViewVisibility(R.id.widget_warning_layout, if (isTrainer) View.VISIBLE else View.GONE)
            views.setViewVisibility(R.id.widget_content_layout, if (isTrainer) View.GONE else View.VISIBLE)
            if (isTrainer) {
                widgetManager.updateAppWidget(allWidgetIds, views)
                return
            }

            // Basic members are sent to the dashboard on tap; everyone else goes to the calories
            // screen.
            val uri = if (config.isBasicMember) Action.actionOpenDash else Action.actionOpenCalories
            views.setOnClickPendingIntent(R.id.widget_container, pendingIntent(context, uri))

            val prefs = Prefs(context)
            // singleOrNull yields null when there is no CALORIES item or more than one. Either
            // case falls to the icon layout, as does a null item list.
            val caloriesModel = prefs.nutritionItems()?.singleOrNull { it.type == GoalType.CALORIES }
            if (caloriesModel != null) {
                views.setViewVisibility(R.id.calories_intake_container, View.VISIBLE)
                views.setViewVisibility(R.id.icon_container, View.GONE)
                views.setViewVisibility(R.id.calories_burn_icon, View.VISIBLE)

                // The goal is truncated, not rounded: a goal of 2150.7 shows " / 2150".
                views.setTextViewText(R.id.calories_goal, " / ${caloriesModel.goal.toInt()}")
                // A missing intake shows "-" here but counts as 0 in the progress below.
                views.setTextViewText(R.id.calories_intake, caloriesModel.intake?.toInt()?.toString() ?: "-")

                val equally = caloriesModel.state == CompletionState.EQUAL
                // For example, an intake of 1500 with a goal of 2000 gives a progress of 0.75.
                val progress = (caloriesModel.intake ?: 0.0).div(caloriesModel.goal)
                views.setViewVisibility(R.id.calories_intake_star, if (equally) View.VISIBLE else View.GONE)
                // The tint follows the item's completion state and the theme returned by appTheme.
                setColorFilter(views, R.id.progress_image, CompletionState.color(caloriesModel.state, WidgetsConfigProvider.appTheme()))
                // The weight sum is 1 divided by the progress, capped at 1. With a progress of
                // 0.75 the sum is about 1.333, so a child weighted 1 fills 75% of the container. A
                // progress of 1 or more fills it fully.
                views.setFloat(R.id.progress_image_container, "setWeightSum", 1f.div(min(progress.toFloat(), 1f)))
                // Both visibility actions are recorded in the RemoteViews; after they are applied,
                // only the final VISIBLE state remains.
                views.setViewVisibility(R.id.progress_image_container, View.GONE)
                views.setViewVisibility(R.id.progress_image_container, View.VISIBLE)
            } else {
                views.setViewVisibility(R.id.calories_intake_container, View.GONE)
                views.setViewVisibility(R.id.calories_burn_icon, View.GONE)
                views.setViewVisibility(R.id.icon_container, View.VISIBLE)
            }

            // Adds active and resting energy over every calories-out record. Records (300, 1600)
            // and (200, 0) sum to 2100; a null list shows 0. This is set whether or not a calories
            // goal exists.
            views.setTextViewText(R.id.calories_burn, (prefs.caloriesOut()?.sumOf { it.activeEnergy + it.restingEnergy } ?: 0).toString())
            widgetManager.updateAppWidget(allWidgetIds, views)
        }
    }
}
