/*
 * Draws the nutrition goals widget as four rings, for calories, carbs, protein and fat, each
 * labelled with its goal. The data is the nutrition items stored in Prefs. Trainers see only a
 * warning panel, and a null or empty item list shows a placeholder. Each ring is painted into a
 * Bitmap by getWidgetBitmap and set on an ImageView. Its two colors come from CompletionState for
 * the item's state and the app theme. onUpdate redraws through the companion method and then calls
 * WidgetsUpdater.setup.
 */
package com.alremex.appWidgets.ui.nutritionGoal

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.ColorInt

import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.WidgetsConfigProvider.Action
import com.alremex.appWidgets.WidgetsUpdater
import com.alremex.appWidgets.data.model.CompletionState
import com.alremex.appWidgets.data.model.GoalType
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.ui.BaseWidgetProvider

class WidgetNutritionGoalProvider : BaseWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget(context)
        WidgetsUpdater.setup(context)
    }

    companion object {
        fun updateWidget(context: Context) {
            val widgetManager = AppWidgetManager.getInstance(context)
            val allWidgetIds = widgetManager.getAppWidgetIds(ComponentName(context, WidgetNutritionGoalProvider::class.java))

            val views = RemoteViews(context.packageName, R.layout.widget_nutrition_goal)

            val config = WidgetsConfigProvider.appConfig(context)
            val isTrainer = config.isTrainer
            views.setViewVisibility(R.id.widget_warning_layout, if (isTrainer) View.VISIBLE else View.GONE)
            views.setViewVisibility(R.id.widget_content_layout, if (isTrainer) View.GONE else View.VISIBLE)
            if (isTrainer) {
                widgetManager.updateAppWidget(allWidgetIds, views)
                return
            }

            // Basic members open the dashboard on tap; others open the nutrition screen.
            val uri = if (config.isBasicMember) Action.actionOpenDash else Action.actionOpenNutrition
            views.setOnClickPendingIntent(R.id.widget_container, pendingIntent(context, uri))

            val models = Prefs(context).nutritionItems()
            if (!models.isNullOrEmpty()) {
                views.setViewVisibility(R.id.empty_view, View.GONE)
                views.setViewVisibility(R.id.nutrition_layout, View.VISIBLE)
                // A goal type that is missing, or present more than once, gives null. Its ring is
                // then drawn with fraction 0 and the CompletionState colors for a null state, and
                // its label shows "-".
                val caloriesModel = models.singleOrNull { it.type == GoalType.CALORIES }
                val proteinModel = models.singleOrNull { it.type == GoalType.PROTEIN }
                val carbsModel = models.singleOrNull { it.type == GoalType.CARBS }
                val fatModel = models.singleOrNull { it.type == GoalType.FAT }

                views.setImageViewBitmap(R.id.calories_progress, getWidgetBitmap(
                    fraction = caloriesModel?.fraction() ?: 0.0,
                    color = CompletionState.color(caloriesModel?.state, WidgetsConfigProvider.appTheme()),
                    backgroundColor = CompletionState.backgroundColor(caloriesModel?.state, WidgetsConfigProvider.appTheme()),
                ))
                // The label shows the goal, not the intake; the ring alone reflects progress.
                views.setTextViewText(R.id.calories_value, getValue(caloriesModel?.goal))

                views.setImageViewBitmap(R.id.carbs_progress, getWidgetBitmap(
                    fraction = carbsModel?.fraction() ?: 0.0,
                    color = CompletionState.color(carbsModel?.state, WidgetsConfigProvider.appTheme()),
                    backgroundColor = CompletionState.backgroundColor(carbsModel?.state, WidgetsConfigProvider.appTheme()),
                ))
                views.setTextViewText(R.id.carbs_value, getValue(carbsModel?.goal))

                views.setImageViewBitmap(R.id.protein_progress, getWidgetBitmap(
                    fraction = proteinModel?.fraction() ?: 0.0,
                    color = CompletionState.color(proteinModel?.state, WidgetsConfigProvider.appTheme()),
                    backgroundColor = CompletionState.backgroundColor(proteinModel?.state, WidgetsConfigProvider.appTheme()),
                ))
                views.setTextViewText(R.id.protein_value, getValue(proteinModel?.goal))

                views.setImageViewBitmap(R.id.fat_progress, getWidgetBitmap(
                    fraction = fatModel?.fraction() ?: 0.0,
                    color = CompletionState.color(fatModel?.state, WidgetsConfigProvider.appTheme()),
                    backgroundColor = CompletionState.backgroundColor(fatModel?.state, WidgetsConfigProvider.appTheme()),
                ))
                views.setTextViewText(R.id.fat_value, getValue(fatModel?.goal))

            } else {
                views.setViewVisibility(R.id.empty_view, View.VISIBLE)
                views.setViewVisibility(R.id.nutrition_layout, View.GONE)
            }
            widgetManager.updateAppWidget(allWidgetIds, views)
        }

        /**
         * Truncates toward zero, so 87.9 shows "87"; null shows "-".
         */
        private fun getValue(value: Double?): CharSequence = value?.toInt()?.toString() ?: "-"

        /**
         * Paints a grey-track-style ring: a full circle in backgroundColor, then an arc in color
         * that starts at 12 o'clock and runs clockwise for fraction × 360 degrees. A fraction of
         * 0.25 sweeps 90 degrees, ending at 3 o'clock. A fraction of 1 or more draws the whole
         * circle.
         */
        private fun getWidgetBitmap(fraction: Double, @ColorInt color: Int, @ColorInt backgroundColor: Int): Bitmap {
            // The size is fixed in pixels regardless of widget size. At ARGB_8888 each ring takes
            // 450 × 450 × 4 = 810,000 bytes, about 3.24 MB for the four rings sent per update.
            val size = 450
            val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
            paint.strokeWidth = 50f
            paint.style = Paint.Style.STROKE
            // Round caps extend each arc end by half the stroke width, 25px, past its angle.
            paint.strokeCap = Paint.Cap.ROUND
            val rectF = RectF()
            // Insets by half the 50px stroke plus 5, giving 30 to 420 on each axis. The stroke's
            // outer edge then sits at 5 and 445, leaving a 5px margin inside the 450px bitmap.
            rectF.set(50 / 2f + 5, 50 / 2f + 5, size - 50 / 2f - 5, size - 50 / 2f - 5)
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            paint.color = backgroundColor
            // The track is drawn first so the progress arc paints over it.
            canvas.drawArc(rectF, 0f, 360f, false, paint)
            paint.color = color
            // In Canvas angles 0 is 3 o'clock and angles grow clockwise, so 270 is the top of the
            // circle.
            canvas.drawArc(rectF, 270f, (fraction * 360f).toFloat(), false, paint)
            return bitmap
        }
    }
}
