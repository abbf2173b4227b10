package com.velvavo.bailiwick.adapters

/**
 * Routes a mention tap from the view holder to the adapter's onMentionClick
 * callback.
 */
internal class MentionClickHandler(private val adapter: PostAdapter) : (String) -> Unit {
    /**
     * Unlike the other handlers, onMentionClick is not optional and is always called.
     */
    override fun invoke(username: String) {
        adapter.onMentionClick(username)
    }
}
