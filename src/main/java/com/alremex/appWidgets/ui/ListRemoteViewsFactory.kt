/*
 * Backs a widget list with cached CalendarViewModel rows. The items lambda is read again on each
 * onDataSetChanged. getViewAt builds one row per item, whose click fill-in intent carries the
 * given link as its data URI.
 */
package com.alremex.appWidgets.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.alremex.R
import com.alremex.appWidgets.data.model.CalendarViewModel

// One row a cached item; a click fills the list's pending-intent template with the link
class ListRemoteViewsFactory(
    private val context: Context,
    private val link: String,
    private val items: () -> Array<CalendarViewModel>?
) : RemoteViewsService.RemoteViewsFactory {

    private var rows: Array<CalendarViewModel> = emptyArray()

    override fun onCreate() {}

    override fun onDataSetChanged() {
        // A missing cache shows an empty list. getCount and getViewAt read only this snapshot, not
        // the cache itself.
        rows = items() ?: emptyArray()
    }

    override fun onDestroy() {}

    override fun getCount(): Int = rows.size

    override fun getViewAt(position: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_list_item)
        views.setTextViewText(R.id.item_title, rows[position].title)
        // A null time leaves the row's time text empty.
        views.setTextViewText(R.id.item_time, rows[position].time)
        views.setOnClickFillInIntent(R.id.list_item, Intent().setData(Uri.parse(link)))
        return views
    }

    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount(): Int = 1

    /**
     * Ids are just positions and hasStableIds is false, so an id does not follow an item across
     * data changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = false
}
