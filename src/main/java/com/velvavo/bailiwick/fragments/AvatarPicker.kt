package com.velvavo.bailiwick.fragments

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.util.RobotAvatarGenerator
import com.velvavo.bailiwick.viewmodels.BailiwickViewModel
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The avatar choices of the sign-up and edit-identity screens: a new robot face, or a photo from the
 * camera or the gallery scaled to an avatar's size; each is handed to [show]. Made while [fragment]
 * is being constructed, as activity results must be registered then.
 */
class AvatarPicker(private val fragment: Fragment, private val show: (Bitmap) -> Unit) {
    private val takePhoto = fragment.registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) load(cameraUri())
    }

    private val pickPhoto = fragment.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let(::load)
    }

    /** Joins the robot, camera and gallery buttons to their choices. */
    fun bind(robot: View, camera: View, gallery: View) {
        robot.setOnClickListener { show(RobotAvatarGenerator.generate()) }
        gallery.setOnClickListener { pickPhoto.launch("image/*") }
        camera.setOnClickListener { takePhoto.launch(cameraUri()) }
    }

    /** The one file the camera writes to, so a picker made again after its screen is recreated finds the photo. */
    private fun cameraUri(): Uri {
        val context = fragment.requireContext()
        val file = File(context.cacheDir, "camera/avatar.jpg").apply { parentFile?.mkdirs() }
        return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    }

    private fun load(uri: Uri) {
        val decoded = fragment.requireContext().contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream) ?: return
        // Kept to the size of a robot avatar.
        val scale = minOf(1f, AVATAR_SIZE.toFloat() / maxOf(decoded.width, decoded.height))
        show(Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt(), (decoded.height * scale).toInt(), true))
    }

    companion object {
        private const val AVATAR_SIZE = 512

        /** Stores [bitmap] as a PNG blob and as the file avatars are read from; returns its hash. */
        suspend fun store(bwModel: BailiwickViewModel, bitmap: Bitmap): BlobHash {
            val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
            val hash = bwModel.iroh.storeBlob(bytes)
            bwModel.network.storeFile(hash, ByteArrayInputStream(bytes))
            return hash
        }
    }
}
