/*
 * The four nutrition goals a NutritionModel can track.
 */
package com.alremex.appWidgets.data.model

enum class GoalType {
    CALORIES, PROTEIN, CARBS, FAT
}
