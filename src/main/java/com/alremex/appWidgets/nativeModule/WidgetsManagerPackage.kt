/*
 * Registers WidgetsManagerModule with React Native; the package adds no view managers.
 */
package com.alremex.appWidgets.nativeModule

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class WidgetsManagerPackage : ReactPackage {
    /**
     * Builds a new module instance for each React context it is given.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(WidgetsManagerModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
