/*
 * Serves the things-to-do widget list from the cached calendar items, and each row opens
 * actionOpenDash. Prefs is created inside the lambda, so each data refresh reads storage again.
 */
package com.alremex.appWidgets.ui.thingsToDo

import android.content.Intent
import android.widget.RemoteViewsService
import com.alremex.appWidgets.WidgetsConfigProvider.Action
import com.alremex.appWidgets.data.prefs.Prefs
import com.alremex.appWidgets.ui.ListRemoteViewsFactory

class ThingsToDoRemoteViewsService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory =
        ListRemoteViewsFactory(applicationContext, Action.actionOpenDash) { Prefs(applicationContext).calendarItems() }
}
