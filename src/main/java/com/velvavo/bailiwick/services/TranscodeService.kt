package com.velvavo.bailiwick.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.content.ContextCompat

import com.velvavo.bailiwick.BailiwickInit
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.TranscodeProfile
import com.velvavo.bailiwick.models.db.PendingPostFailure
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.util.NotificationHelper
import com.velvavo.bailiwick.util.PendingPostText
import com.velvavo.bailiwick.util.PickedVideo
import com.velvavo.bailiwick.workers.OwnVideos
import com.velvavo.bailiwick.workers.PendingPostPublisher

import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The video transcoding service, in the foreground while it works. It runs one transcode at a time
 * through [tracker] (begin, writing, progress, then complete or fail, unless cancelled), writing
 * under [TranscodeOutputs.dir]; [VideoTranscoder] does the re-encode.
 *
 * A transcode that a pending post holds ([TranscodeOwner.Pending]) ends with that post published
 * by [PendingPostPublisher], or its failure recorded, and a notification either way; then the next
 * pending post still waiting for its video is transcoded. A composer's transcode ends at Done or
 * Failed, for the composer to take.
 */
class TranscodeService : Service() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** One step at a time: starting a transcode, settling one, beginning the next. */
    private val steps = Mutex()

    /** Steps begun and not yet finished; the service stops when none is left. */
    private val busy = AtomicInteger()

    /** The transcode being written, if any. */
    @Volatile
    private var encoding: Job? = null

    /** The latest start; main thread only. */
    private var lastStartId = 0

    override fun onCreate() {
        super.onCreate()
        current = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every start came through startForegroundService, which asks for this again.
        startInForeground()
        lastStartId = startId
        work(next = true)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        if (current === this) current = null
        scope.cancel()
        super.onDestroy()
    }

    private fun startInForeground() {
        val manager = getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.transcode_channel), NotificationManager.IMPORTANCE_LOW)
        )
        val notification = Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(getString(R.string.transcode_preparing))
            .setOngoing(true)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROCESSING)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    /**
     * Runs one [step]; [next] lets it begin the next waiting pending post. The service stops once
     * no step is left and no transcode is being written.
     */
    private fun work(next: Boolean) {
        busy.incrementAndGet()
        scope.launch {
            try {
                steps.withLock { step(next) }
            } finally {
                withContext(NonCancellable + Dispatchers.Main) {
                    if (busy.decrementAndGet() == 0 && encoding?.isActive != true) stopSelfResult(lastStartId)
                }
            }
        }
    }

    private suspend fun step(next: Boolean) {
        try {
            if (!swept) {
                // Outputs from an earlier process: no job and no composer holds them now. Later
                // on, a composer may still hold an output its transcode gave it.
                swept = true
                TranscodeOutputs.sweep(TranscodeOutputs.dir(cacheDir), setOfNotNull(tracker.owned()))
                // Staged copies of videos no pending post holds any longer.
                val held = BailiwickInit.ensure(this).db.pendingPostDao().all().map { it.sourceUri }
                PendingSources.sweep(PendingSources.dir(filesDir), held)
            }
            started.getAndSet(null)?.let { encode(it) }
            settle()
            if (next && tracker.state.value == TranscodeState.Idle) beginNext()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "Transcode step failed: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Transcode step failed", e)
        }
    }

    /** Writes the running [job] to a new file under [TranscodeOutputs.dir], then completes or fails it. */
    private fun encode(job: TranscodeJob) {
        if (tracker.state.value !is TranscodeState.Running || encoding?.isActive == true) return
        val output = File(TranscodeOutputs.dir(cacheDir).apply { mkdirs() }, "${UUID.randomUUID()}.mp4")
        tracker.writing(output)
        // A later job owns another output, so a cancelled transcode never touches it.
        val mine = { tracker.owned() == output }
        encoding = scope.launch {
            try {
                val failure = try {
                    VideoTranscoder.transcode(this@TranscodeService, job, output) { percent ->
                        if (isActive && mine()) tracker.progress(percent)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // What cancelling broke off is no failure.
                    ensureActive()
                    Log.e(TAG, "Could not transcode ${job.source}: ${e.javaClass.simpleName}")
                    Logs.d(TAG, "Could not transcode ${job.source}", e)
                    TranscodeFailure.FAILED
                }
                ensureActive()
                when {
                    failure != null -> {
                        output.delete()
                        if (mine()) tracker.fail(failure)
                    }
                    // A job cancelled just as it finished keeps no file.
                    !mine() || !tracker.complete(output) -> output.delete()
                }
            } catch (e: CancellationException) {
                output.delete()
                // Cancelled without cancel(): the service is going away.
                if (mine()) tracker.fail(TranscodeFailure.FAILED)
                throw e
            }
        }.apply {
            // After cancel() nothing new begins here: the cancelled post may not be marked yet.
            invokeOnCompletion { cause -> work(next = cause == null) }
        }
    }

    /**
     * Publishes the pending post whose transcode is done, or records why it has no video. A
     * running transcode is settled when it ends.
     */
    private suspend fun settle() {
        val state = tracker.state.value
        val id = (state.owner as? TranscodeOwner.Pending)?.id ?: return
        when (state) {
            is TranscodeState.Done -> {
                tracker.acknowledge()
                publish(id, state.output)
            }
            is TranscodeState.Failed -> {
                tracker.acknowledge()
                val failure = when (state.reason) {
                    TranscodeFailure.NO_HARDWARE_ENCODER -> PendingPostFailure.NO_HARDWARE_ENCODER
                    TranscodeFailure.FAILED -> PendingPostFailure.TRANSCODE
                }
                PendingPostPublisher.of(this).fail(id, failure)
                NotificationHelper.onPendingPostFailed(this, id, PendingPostText.failure(failure))
            }
            else -> Unit
        }
    }

    private suspend fun publish(id: Long, output: File) {
        val bw = BailiwickInit.ensure(this)
        val outcome = try {
            PendingPostPublisher.of(this).publish(id) { stored ->
                val video = PickedVideo.read(this, Uri.fromFile(output), TranscodeProfile.CONTAINER_MIME)
                OwnVideos.store(contentResolver, video, bw.iroh, bw.network, stored)
            }
        } finally {
            output.delete()
        }
        Log.i(TAG, "Pending post $id: ${outcome.javaClass.simpleName}")
        when (outcome) {
            is PendingPostPublisher.Outcome.Published -> {
                NotificationHelper.onPendingPostPublished(this, id, outcome.post.text)
                GossipService.instance?.publishManifest()
            }
            PendingPostPublisher.Outcome.Retired ->
                NotificationHelper.onPendingPostFailed(this, id, R.string.pending_post_lost_attachment)
            is PendingPostPublisher.Outcome.Failed ->
                NotificationHelper.onPendingPostFailed(this, id, PendingPostText.failure(outcome.failure))
            PendingPostPublisher.Outcome.Gone -> Unit
        }
    }

    /** Begins the oldest pending post still waiting for its video. */
    private suspend fun beginNext() {
        val pending = BailiwickInit.ensure(this).db.pendingPostDao().nextWaiting() ?: return
        val job = TranscodeJob(pending.sourceUri, pending.plan)
        if (tracker.begin(job, TranscodeOwner.Pending(pending.id))) encode(job)
    }

    companion object {
        private const val TAG = "TranscodeService"
        private const val CHANNEL_ID = "transcode"
        private const val NOTIFICATION_ID = 2

        /** The one transcode at a time: its job, progress and outcome. */
        internal val tracker = TranscodeTracker()

        /** The job [start] began, for the service to write. */
        private val started = AtomicReference<TranscodeJob?>()

        @Volatile
        private var current: TranscodeService? = null

        /** Whether this process swept [TranscodeOutputs.dir] yet. */
        @Volatile
        private var swept = false

        /** Starts [job] for the composer; false when a transcode is already running or not yet taken. */
        fun start(context: Context, job: TranscodeJob): Boolean {
            if (!tracker.begin(job)) return false
            started.set(job)
            wake(context)
            return true
        }

        /** A pending post claimed the transcode: publish it once the video is done. */
        fun settle(context: Context) = wake(context)

        /** Transcode the pending posts still waiting for their video, one at a time. */
        fun resumePending(context: Context) = wake(context)

        /** Stops the running transcode; what it wrote is deleted. */
        fun cancel(@Suppress("UNUSED_PARAMETER") context: Context) {
            tracker.cancel()
            current?.encoding?.cancel()
        }

        private fun wake(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, TranscodeService::class.java))
        }
    }
}
