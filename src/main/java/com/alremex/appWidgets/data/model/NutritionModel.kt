/*
 * One goal with an optional intake. The state is recomputed on each read, and fraction counts a
 * null intake as zero and clamps the result to 0..1.
 */
package com.alremex.appWidgets.data.model

data class NutritionModel(val type: GoalType, val goal: Double, val intake: Double?) {

    val state: CompletionState?
        get() = CompletionState.of(intake, goal)

    fun fraction(): Double = ((intake ?: 0.0) / goal).coerceIn(0.0, 1.0)
}
