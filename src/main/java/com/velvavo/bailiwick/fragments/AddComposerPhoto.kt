/*
 * Builds a composer photo from a bitmap, keeping the original bitmap next to its picked
 * attachment.
 */
package com.velvavo.bailiwick.fragments

import android.graphics.Bitmap
import com.velvavo.bailiwick.models.ComposerAttachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ContentFragment.addComposerPhoto(bitmap: Bitmap): ContentFragment.ComposerPhoto {
        // Compression runs on the Default dispatcher, off the caller's thread.
        val photo = withContext(Dispatchers.Default) { pickPhoto(bitmap) }
        return ContentFragment.ComposerPhoto(bitmap, ComposerAttachment.Picked(photo))
    }
