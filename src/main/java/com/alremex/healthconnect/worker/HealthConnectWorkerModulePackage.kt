/*
 * Adds no view managers to React Native, since createViewManagers returns an empty list.
 */
package com.alremex.healthconnect.worker

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class HealthConnectWorkerModulePackage : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
