/*
 * Exposes setConfig to JavaScript as the WidgetsManager native module. It stores the config JSON
 * where the widgets read it, and reruns widget setup only when the login stage has changed.
 */
package com.alremex.appWidgets.nativeModule

import android.content.Context
import com.alremex.appWidgets.WidgetsUpdater
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class WidgetsManagerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "WidgetsManager"

    @ReactMethod
    fun setConfig(configJson: String) {
        val context = reactApplicationContext.applicationContext
        // Must run before the write below, because it compares the new JSON against the stored
        // config.
        val loginStageChanged = WidgetsUpdater.isLoginStageChanged(context, configJson)
        context.getSharedPreferences("group.com.alremex.impaktathletics", Context.MODE_PRIVATE)
            .edit()
            .putString("config_json", configJson)
            .apply()
        if (loginStageChanged) {
            WidgetsUpdater.setup(context)
        }
    }
}
