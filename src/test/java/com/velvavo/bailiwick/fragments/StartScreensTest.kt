package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A new install goes from the splash to first run. */
@RunWith(RobolectricTestRunner::class)
class StartScreensTest {
    @Test
    fun newInstallShowsFirstRunAfterSplash() {
        val activity = AppDriver.launch().get()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.firstRunFragment }
    }
}
