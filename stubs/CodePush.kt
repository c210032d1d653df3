// Stand-in for react-native-code-push's CodePush (served by npm only as Gradle sources).
// There is no update service here: the bundle is always the one shipped in the assets.
package com.microsoft.codepush.react

import android.content.Context
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class CodePush(deploymentKey: String, context: Context, isDebugMode: Boolean) : ReactPackage {

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()

    companion object {
        // Fixed here. The real CodePush returns an installed update's bundle first.
        @JvmStatic
        fun getJSBundleFile(): String = "assets://index.android.bundle"
    }
}
