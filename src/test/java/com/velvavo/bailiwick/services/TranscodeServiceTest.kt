package com.velvavo.bailiwick.services

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.net.Uri
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.BailiwickInit
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.ciphers.RsaWithAesEncryptor
import com.velvavo.bailiwick.models.TranscodePlan
import com.velvavo.bailiwick.models.TranscodeReason
import com.velvavo.bailiwick.models.db.PendingPost
import com.velvavo.bailiwick.storage.SignUp
import java.io.PipedInputStream
import java.io.PipedOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * A post sent before its video is ready waits as a pending post and goes out once the transcode
 * completes; cancel stops a running transcode and keeps nothing of it.
 */
@RunWith(RobolectricTestRunner::class)
class TranscodeServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val plan = TranscodePlan.Transcode(1280, 720, false, setOf(TranscodeReason.RESOLUTION))
    private val video = ByteArray(200_000) { it.toByte() }
    private var startId = 0

    /** A picked video whose bytes arrive only as the test writes them, so its transcode runs until then. */
    private fun picked(name: String): Pair<TranscodeJob, PipedOutputStream> {
        val feed = PipedOutputStream()
        val uri = Uri.parse("content://media/video/$name")
        shadowOf(app.contentResolver).registerInputStream(uri, PipedInputStream(feed, video.size + 1))
        return TranscodeJob(uri.toString(), plan) to feed
    }

    /** Android delivers the start that the app asked for; Robolectric leaves that to the test. */
    private fun deliver(service: ServiceController<TranscodeService>?): ServiceController<TranscodeService> {
        val intent = shadowOf(app).nextStartedService
        assertEquals(TranscodeService::class.java.name, intent.component?.className)
        return (service ?: Robolectric.buildService(TranscodeService::class.java, intent).create())
            .startCommand(0, ++startId)
    }

    @Test
    fun aPendingPostGoesOutWhenItsVideoIsDoneAndCancelStopsATranscode() {
        val bw = runBlocking { BailiwickInit.ensure(app) }
        val circleId = AppDriver.offMain {
            SignUp.createAccount(
                bw.db, app.filesDir.toPath(), RsaWithAesEncryptor(bw.keyring.privateKey, bw.keyring.publicKey),
                bw.identity.nodeId, "Alice", null,
            )
            bw.db.circleDao().all().single().id
        }

        // The composer starts a transcode; only one runs at a time.
        val (job, feed) = picked("a")
        assertTrue(TranscodeService.start(app, job))
        assertFalse(TranscodeService.start(app, picked("b").first))
        val service = deliver(null)

        // The post is sent before the video is ready: it waits as a pending post, which claims the transcode.
        assertEquals(job, TranscodeService.tracker.handOver())
        val source = PendingSources.copy(video.inputStream(), PendingSources.dir(app.filesDir))
        val id = AppDriver.offMain {
            bw.db.pendingPostDao().insert(PendingPost(
                circleId, "with a video", "", System.currentTimeMillis(), emptyList(),
                PendingSources.uriOf(source), plan.width, plan.height, plan.capFrameRate,
            ))
        }
        assertTrue(TranscodeService.tracker.claim(id))
        TranscodeService.settle(app)
        deliver(service)
        assertTrue(TranscodeService.tracker.state.value is TranscodeState.Running)

        // The video is done: the post goes out with it, its kept source and the output are gone,
        // and the person is told.
        feed.write(video)
        feed.close()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        AppDriver.waitUntil {
            notifications.allNotifications.any {
                it.extras.getString(Notification.EXTRA_TITLE) == app.getString(R.string.pending_post_published)
            }
        }
        assertNull(AppDriver.offMain { bw.db.pendingPostDao().find(id) })
        val post = AppDriver.offMain { bw.db.postDao().all().single { it.text == "with a video" } }
        assertEquals(1, AppDriver.offMain { bw.db.postFileDao().filesForPost(post.id) }.size)
        assertFalse(source.exists())
        assertEquals(TranscodeState.Idle, TranscodeService.tracker.state.value)
        val outputs = TranscodeOutputs.dir(app.cacheDir)
        assertEquals(0, outputs.listFiles()!!.size)
        AppDriver.waitUntil { shadowOf(service.get()).isStoppedBySelf }
        service.destroy()

        // Cancel stops a running transcode; what it wrote is deleted.
        val (next, nextFeed) = picked("c")
        assertTrue(TranscodeService.start(app, next))
        val again = deliver(null)
        nextFeed.write(video, 0, 1000)
        AppDriver.waitUntil { TranscodeService.tracker.owned()?.exists() == true }
        val output = TranscodeService.tracker.owned()!!
        TranscodeService.cancel(app)
        assertEquals(TranscodeState.Idle, TranscodeService.tracker.state.value)
        AppDriver.waitUntil { !output.exists() && shadowOf(again.get()).isStoppedBySelf }
        assertEquals(0, outputs.listFiles()!!.size)
    }
}
