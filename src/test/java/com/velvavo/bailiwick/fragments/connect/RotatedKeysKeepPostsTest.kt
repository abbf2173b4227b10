package com.velvavo.bailiwick.fragments.connect

import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.fragments.contact.ContactDriver
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Ann deletes Cara, which seals her recent post anew under new keys: Bob, another app who remains,
 * keeps the post, takes Ann's later edit of it, and her delete. Before that Bob, the other way
 * round, deletes Dan: Ann keeps the photos of his earlier post, counted in storage used only as
 * far as they are on her device, and after Clear cache fetches them from him again.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RotatedKeysKeepPostsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun aRemainingContactKeepsMyPostsWhenAnotherIsDeleted() {
        ConnectDriver.photosForPeer(tmp.root)
        val (activity, peer) = ConnectDriver.signUpAndConnect(tmp.root)
        AppDriver.waitUntil(120_000) { ConnectDriver.bobsPhotosShown(activity) }
        val sealed = ConnectDriver.photoBlobs()
        File(tmp.root, "delete Dan").createNewFile()
        AppDriver.waitUntil(120_000) { AppDriver.feedRow(activity, "Dan has gone") != null }
        // The photos now name the blobs of the post sealed anew; storage used counts only what is held.
        AppDriver.waitUntil { ConnectDriver.bobsPhotosShown(activity) && ConnectDriver.photoBlobs().none { it in sealed } }
        ConnectDriver.clearCacheAndDownloadAgain(activity)

        ContactDriver.postBy(ConnectDriver.contactByTestIntroduction(activity, "Cara").nodeId, "Hi from Cara")
        AppDriver.post(activity, "Hello Bob and Cara")
        val bobsFeed = { File(tmp.root, "feed").takeIf { it.exists() }?.readLines().orEmpty() }
        AppDriver.waitUntil(120_000) { "Hello Bob and Cara" in bobsFeed() }

        ContactDriver.openContact(activity, "Cara")
        AppDriver.tap(activity, R.id.btn_delete)
        AppDriver.confirm()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contentFragment }
        AppDriver.post(activity, "Cara has gone")
        AppDriver.waitUntil(120_000) { bobsFeed().containsAll(listOf("Cara has gone", "Hello Bob and Cara")) }

        AppDriver.edit(activity, "Hello Bob and Cara", "Hello Bob")
        AppDriver.waitUntil(120_000) { "Hello Bob" in bobsFeed() }

        AppDriver.delete(activity, "Hello Bob")
        AppDriver.waitUntil(120_000) { bobsFeed().let { "Cara has gone" in it && "Hello Bob" !in it } }
        ConnectDriver.stop(peer, tmp.root)
    }
}
