/*
 * Checks how MainApplication sets up its React Native host: the package list, bundle location,
 * main module name, developer support flag and file provider authority.
 */
package com.alremex

import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.shell.MainReactPackage
import com.alremex.appWidgets.nativeModule.WidgetsManagerPackage
import com.microsoft.codepush.react.CodePush
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MainApplicationTest : AppTest() {

    @Test
    fun startsWithItsPackagesBundleAndFileProvider() {
        val host = app.reactNativeHost

        @Suppress("UNCHECKED_CAST")
        val packages = call(host, "getPackages") as List<ReactPackage>
        // Only the first two positions are fixed; WidgetsManagerPackage may sit anywhere among the
        // 17.
        assertEquals(17, packages.size)
        assertTrue(packages[0] is MainReactPackage)
        assertTrue(packages[1] is CodePush)
        assertTrue(packages.any { it is WidgetsManagerPackage })
        assertEquals("assets://index.android.bundle", call(host, "getJSBundleFile"))
        assertEquals("index", call(host, "getJSMainModuleName"))
        assertFalse(host.useDeveloperSupport)
        assertEquals("com.alremex.impaktathletics.provider", app.getFileProviderAuthority())
    }

    /**
     * The method is looked up on ReactNativeHost itself, and invoke dispatches to the
     * application's override.
     */
    private fun call(host: ReactNativeHost, name: String): Any? =
        ReactNativeHost::class.java.getDeclaredMethod(name).apply { isAccessible = true }.invoke(host)
}
