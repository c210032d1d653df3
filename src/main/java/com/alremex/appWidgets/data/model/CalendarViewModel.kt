/*
 * One list row: a title and an optional time string.
 */
package com.alremex.appWidgets.data.model

data class CalendarViewModel(val title: String, val time: String?)
