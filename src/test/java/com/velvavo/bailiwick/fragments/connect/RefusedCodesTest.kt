package com.velvavo.bailiwick.fragments.connect

import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The accept screen refuses a picture of my own QR code and a scanned code that is no introduction, saying why. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RefusedCodesTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun myOwnAndAnInvalidCodeAreRefused() {
        val activity = AppDriver.signUpToFeed()
        val mine = ConnectDriver.myQrPicture(activity, tmp.newFile("mine.png"))
        activity.onBackPressedDispatcher.onBackPressed()
        AppDriver.tap(activity, R.id.btn_conn_accept)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.acceptSubscriptionFragment }

        ConnectDriver.pickPicture(activity, mine)
        AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.introduction_self) }
        ConnectDriver.scan(activity, "not an introduction")
        AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.introduction_invalid) }
    }
}
