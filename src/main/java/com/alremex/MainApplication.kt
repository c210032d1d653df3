/*
 * Sets up the React Native runtime for the app process. The host's package list starts from the
 * autolinked packages, then adds CodePush and the app's own native-module packages. The JavaScript
 * bundle path comes from CodePush, with Hermes on, the new architecture off and developer support
 * off. onCreate records the start time for performance tracking, then loads native libraries. The
 * companion holds one CallbackManager that is shared across the whole process.
 */
package com.alremex

import android.app.Application
import cl.json.ShareApplication
import com.brentvatne.react.ReactVideoPackage
import com.facebook.CallbackManager
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.soloader.SoLoader
import com.microsoft.codepush.react.CodePush
import com.shopify.reactnativeperformance.ReactNativePerformance
import com.alremex.appWidgets.nativeModule.WidgetsManagerPackage
import com.alremex.audioRouter.AudioRouterPackage
import com.alremex.audiomanager.AudioManagerPackage
import com.alremex.backgroundUploader.UploaderReactPackage
import com.alremex.defaultpreference.DefaultPreferencePackage
import com.alremex.envConfig.EnvConfigPackage
import com.alremex.filepath.ReactNativeFilePathPackage
import com.alremex.healthconnect.worker.HealthConnectWorkerModulePackage
import com.alremex.intentmodule.IntentPackage
import com.alremex.notifications.PushNotificationHandlerPackage
import com.alremex.packageopener.ReactNativePackageOpenerPackage
import com.alremex.timeline.ReactNativeTimelinePackage
import com.alremex.workoutBuilder.TRWorkoutBuilderPackage
import com.alremex.workoutintervalplayer.WorkoutIntervalPlayerPackage

class MainApplication : Application(), ShareApplication, ReactApplication {

    override val reactNativeHost: ReactNativeHost =
        object : DefaultReactNativeHost(this) {
            override fun getPackages(): MutableList<ReactPackage> {
                // PackageList returns a mutable list of the autolinked packages, so the packages
                // below are appended after them.
                val packages = PackageList(this).packages
                // The deployment key is read from a string resource, and the third argument turns
                // CodePush's debug mode off.
                packages.add(
                    CodePush(
                        resources.getString(R.string.reactNativeCodePush_androidDeploymentKey),
                        this@MainApplication,
                        false
                    )
                )
                // These packages are registered by hand on top of the autolinked list, so each one
                // should appear in only one of the two places.
                packages.add(ReactNativeTimelinePackage())
                packages.add(TRWorkoutBuilderPackage())
                packages.add(IntentPackage())
                packages.add(ReactNativeFilePathPackage())
                packages.add(DefaultPreferencePackage())
                packages.add(EnvConfigPackage())
                packages.add(ReactNativePackageOpenerPackage())
                packages.add(ReactVideoPackage())
                packages.add(PushNotificationHandlerPackage())
                packages.add(WorkoutIntervalPlayerPackage())
                packages.add(AudioRouterPackage())
                packages.add(WidgetsManagerPackage())
                packages.add(UploaderReactPackage())
                packages.add(AudioManagerPackage())
                packages.add(HealthConnectWorkerModulePackage())

                return packages
            }

            // CodePush returns the path of the latest installed update, or the bundle shipped in
            // the APK when there is no update.
            override fun getJSBundleFile(): String? {
                return CodePush.getJSBundleFile()
            }

            override fun getJSMainModuleName(): String = "index"

            override val isNewArchEnabled: Boolean = false
            override val isHermesEnabled: Boolean = true
            // With developer support off, the bundle always comes from getJSBundleFile and never
            // from a development server.
            override fun getUseDeveloperSupport() = false
        }

    /**
     * This must equal the authority of the app's declared FileProvider, or content URIs built for
     * sharing will not resolve.
     */
    override fun getFileProviderAuthority(): String {
        return "com.alremex.impaktathletics.provider"
    }

    /**
     * The host wraps reactNativeHost, so both share the same packages and bundle settings.
     */
    override val reactHost: ReactHost
        get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)

    override fun onCreate() {
        // This runs before super.onCreate so the start timestamp is taken as early as possible.
        ReactNativePerformance.onAppStarted()
        super.onCreate()
        // The native libraries React Native needs are loaded here, before any host is used.
        SoLoader.init(this, false)
    }

    companion object {
        /**
         * The CallbackManager is created once, the first time the companion is touched, and the
         * same instance is returned every time afterwards.
         */
        private val callbackManager: CallbackManager = CallbackManager.Factory.create()

        fun getCallbackManager(): CallbackManager {
            return callbackManager
        }
    }
}
