/*
 * Burned energy for one entry, split into active and resting parts.
 */
package com.alremex.appWidgets.data.model

data class CaloriesOutModel(val activeEnergy: Int, val restingEnergy: Int)
