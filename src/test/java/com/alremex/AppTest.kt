package com.alremex

import com.facebook.soloader.SoLoader
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

// SoLoader finds no native library folder under Robolectric: it is put in test mode before
// Robolectric creates MainApplication from the manifest.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
abstract class AppTest {
    /**
     * Set before each test by startApp and shared by subclasses.
     */
    lateinit var app: MainApplication

    @Before
    fun startApp() {
        // Must precede getApplication, which under lazy loading is what creates MainApplication.
        SoLoader.setInTestMode()
        app = RuntimeEnvironment.getApplication() as MainApplication
    }
}
