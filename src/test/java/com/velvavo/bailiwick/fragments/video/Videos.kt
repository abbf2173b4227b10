package com.velvavo.bailiwick.fragments.video

import android.app.Activity
import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.core.content.FileProvider
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.services.TranscodeService
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/** Videos picked in the feed's composer. */
object Videos {
    /**
     * A small clip shared as a camera app shares one (content://, through the app's FileProvider,
     * which gives its type; its bytes are served through Robolectric's resolver). Robolectric reads
     * no media, so its platform readers are told what the clip holds: a [width]x[height] H.264
     * video in MP4 lasting [durationMs]. Without a size, the readers know nothing of it.
     */
    fun clip(name: String, width: Int? = null, height: Int? = null, durationMs: Long = 2000): Uri {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, "camera/$name").apply { parentFile!!.mkdirs() }
        file.writeBytes(ByteArray(8_000) { (it * 7).toByte() })
        val uri = FileProvider.getUriForFile(app, "com.velvavo.bailiwick.fileprovider", file)
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        if (width != null && height != null) {
            val source = DataSource.toDataSource(app, uri)
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4")
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "$durationMs")
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "$width")
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "$height")
            ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", width, height), ByteArray(0))
        }
        return uri
    }

    /** Picks [uri] in the gallery that the composer's attach button opens. */
    fun pick(activity: BailiwickActivity, uri: Uri) {
        activity.findViewById<android.view.View>(R.id.btn_add_image)!!.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Delivers the starts the app asked of [TranscodeService] to one running service, as Android does. */
    fun runTranscodes(service: ServiceController<TranscodeService>? = null): ServiceController<TranscodeService>? {
        val app = RuntimeEnvironment.getApplication()
        var running = service
        generateSequence { shadowOf(app).nextStartedService }
            .filter { it.component?.className == TranscodeService::class.java.name }
            .forEachIndexed { i, intent ->
                running = (running ?: Robolectric.buildService(TranscodeService::class.java, intent).create())
                    .startCommand(0, i + 1)
            }
        return running
    }
}
