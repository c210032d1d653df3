// Stand-in for @shopify/react-native-performance (served by npm only as Gradle sources):
// records when the app started.
package com.shopify.reactnativeperformance

object ReactNativePerformance {
    var appStartedAt: Long? = null
        private set

    fun onAppStarted() {
        appStartedAt = System.currentTimeMillis()
    }
}
