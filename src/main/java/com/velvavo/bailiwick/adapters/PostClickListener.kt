/*
 * Click listener for a post row that passes the post, its blur row, its photos and the clicked
 * view to handleRowClick.
 */
package com.velvavo.bailiwick.adapters

import android.view.View
import com.velvavo.bailiwick.models.db.Post

internal class PostClickListener(
    val adapter: PostAdapter,
    val post: Post,
    val row: PostBlur.Row,
    val hasPhotos: Boolean,
    val photos: List<PostAdapter.PhotoData>
) : View.OnClickListener {
        override fun onClick(v: View) {
            handleRowClick(adapter, post, row, hasPhotos, photos, v)
        }
    }
