package com.velvavo.bailiwick.fragments.feed

import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.fragments.connect.ConnectDriver
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * A contact's photos are fetched as their post arrives: shown, and counted in storage used. Clear
 * cache evicts them, and tapping one fetches it again from the contact (Bob, another app). When
 * Bob edits the post, and then deletes it, the photos it named leave this device.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedContactPhotosTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun aContactsPhotosArriveFetchedAndComeBackAfterClearCache() {
        val activity = AppDriver.signUpToFeed("Ann")
        AppDriver.runStartedServices()
        ConnectDriver.photosForPeer(tmp.root)
        val peer = ConnectDriver.connectWithPeer(activity, tmp.root)
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        AppDriver.waitUntil(120_000) { ConnectDriver.bobsPhotosShown(activity) }
        ConnectDriver.clearCacheAndDownloadAgain(activity)

        val earlier = ConnectDriver.photoBlobs()
        File(tmp.root, "edit").createNewFile()
        AppDriver.waitUntil(120_000) { ConnectDriver.bobsPhotosShown(activity, "Photos from Bob, edited") }
        AppDriver.waitUntil { earlier.none(ConnectDriver::held) }

        val edited = ConnectDriver.photoBlobs()
        File(tmp.root, "delete").createNewFile()
        AppDriver.waitUntil(120_000) { AppDriver.feedPosts(activity).none { it.text == "Photos from Bob, edited" } }
        AppDriver.waitUntil { edited.none(ConnectDriver::held) }
        ConnectDriver.stop(peer, tmp.root)
    }
}
