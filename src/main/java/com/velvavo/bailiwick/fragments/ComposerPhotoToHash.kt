/*
 * Returns a function mapping a composer photo to its attachment's hash through PickedPhoto.hashOf.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.models.PickedPhoto
import com.velvavo.bailiwick.storage.BlobHash

internal fun ComposerPhotoToHash(): ((
    it: ContentFragment.ComposerPhoto) -> BlobHash) = { it ->
    PickedPhoto.hashOf(it.attachment)
}
