/*
 * Handles a tap on a tag chip of the original post by opening the tag chip menu, then refreshing
 * the post and its comments when the menu calls back.
 */
package com.velvavo.bailiwick.fragments

import androidx.lifecycle.lifecycleScope
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.settings.TagChipMenuDialog

internal class OriginalPostTagMenu(
    private val fragment: CommentsFragment,
    private val post: Post,
    private val ownPost: Boolean
) : (String) -> Unit {
    override fun invoke(tagName: String) {
        TagChipMenuDialog.show(
            fragment.requireContext(),
            fragment.viewLifecycleOwner.lifecycleScope,
            Bailiwick.instance.db,
            post,
            tagName,
            ownPost
        ) {
            // Both reloads run so that the preview's chips and the filtered comment list reflect
            // the tag change.
            fragment.loadOriginalPost()
            fragment.loadComments()
        }
    }
}
