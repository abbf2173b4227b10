package com.velvavo.bailiwick.adapters

import com.velvavo.bailiwick.models.db.Post

/**
 * Lambda bridging a photo tap in the post view holder to `PostAdapter.onPhotoTapped`.
 */
internal class PhotoTapHandler(
    private val adapter: PostAdapter,
    private val post: Post,
    private val blurRow: PostBlur.Row,
    private val hasPhotos: Boolean,
    private val photos: List<PostAdapter.PhotoData>
) : (Int) -> Unit {
    /**
     * index is the tapped photo's position in photos and is passed on unchecked.
     */
    override fun invoke(index: Int) {
        adapter.onPhotoTapped(post, blurRow, hasPhotos, photos, index)
    }
}
