package com.velvavo.bailiwick.adapters

import android.view.View

import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.BlurReveals
import com.velvavo.bailiwick.models.db.Post

/**
 * A tap on a row or on its single photo. While any part of the post is still blurred the tap
 * peels one layer; once everything shows, a tap on the single photo acts on that photo and a tap
 * elsewhere on the row does nothing.
 */
internal fun handleRowClick(
    adapter: PostAdapter,
    post: Post,
    row: PostBlur.Row,
    hasPhotos: Boolean,
    photos: List<PostAdapter.PhotoData>,
    v: View,
) {
    if (adapter.postBlur.stage(post.id, hasPhotos) != BlurReveals.Stage.ALL) {
        adapter.postBlur.reveal(row, post.id, hasPhotos)
        return
    }
    if (v.id == R.id.container_single_image && photos.isNotEmpty()) {
        adapter.onPhotoTapped(post, row, hasPhotos, photos, 0)
    }
}
