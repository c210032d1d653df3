/*
 * Adds no view managers to React Native, because createViewManagers returns an empty list.
 */
package com.alremex.defaultpreference

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class DefaultPreferencePackage : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
