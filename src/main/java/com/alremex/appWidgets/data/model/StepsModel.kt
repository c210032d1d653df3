/*
 * One step count; the steps widget adds up every cached entry.
 */
package com.alremex.appWidgets.data.model

data class StepsModel(val steps: Int)
