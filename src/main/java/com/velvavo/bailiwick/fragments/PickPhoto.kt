/*
 * Compresses a bitmap through the photo picker and wraps the bytes as a picked photo.
 */
package com.velvavo.bailiwick.fragments

import android.graphics.Bitmap
import com.velvavo.bailiwick.models.PickedPhoto

fun ContentFragment.pickPhoto(bitmap: Bitmap): PickedPhoto {
        val bs = photoPicker.compressBitmap(bitmap)
        return PickedPhoto(bs)
    }
