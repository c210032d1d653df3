// Stand-in for the PackageList that React Native's Gradle autolinking generates:
// no npm module is autolinked here, so it holds only React Native's own MainReactPackage.
package com.facebook.react

import com.facebook.react.shell.MainReactPackage

class PackageList(reactNativeHost: ReactNativeHost) {
    val packages: ArrayList<ReactPackage>
        get() = arrayListOf(MainReactPackage())
}
