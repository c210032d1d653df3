// Stand-in for react-native-video's package (served by npm only as Gradle sources).
// The video renderer is not rebuilt: the package has no view managers.
package com.brentvatne.react

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class ReactVideoPackage : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
