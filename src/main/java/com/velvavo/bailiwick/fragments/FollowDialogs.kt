/*
 * Shows the dialogs for following and unfollowing other nodes. The user can paste an ID to follow,
 * or list current follows, where tapping one leads to an unfollow confirmation. Each step runs in
 * the fragment's view-lifecycle coroutine scope, with database reads moved to the IO dispatcher.
 * After each await, the code checks `isAdded` before touching the context.
 */
package com.velvavo.bailiwick.fragments

import android.app.AlertDialog
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.db.Follow
import com.velvavo.bailiwick.workers.FollowManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Dialogs for the follow-by-NodeId flow.
 */
object FollowDialogs {

    /**
     * A new FollowManager is built on every call. `requireContext` throws if the fragment is no
     * longer attached.
     */
    private fun Fragment.manager(): FollowManager = FollowManager.of(requireContext(), Bailiwick.instance)

    /** Paste a NodeId and follow it. */
    fun showFollow(fragment: Fragment) {
        val context = fragment.requireContext()
        val input = EditText(context).apply {
            setHint(R.string.follow_hint)
            inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            isSingleLine = true
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.follow_title)
            .setMessage(R.string.follow_message)
            .setIcon(R.drawable.ic_public)
            .setView(input)
            .setPositiveButton(R.string.follow_button) { _, _ ->
                val nodeId = input.text.toString()
                // Tying the coroutine to the view lifecycle cancels it when the fragment's view is
                // destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    val outcome = fragment.manager().follow(nodeId)
                    // This `when` has no `else` branch, so a new Outcome case will not compile
                    // until it is given a message here.
                    val message = when (outcome) {
                        FollowManager.Outcome.FOLLOWED -> R.string.follow_done
                        FollowManager.Outcome.ALREADY_FOLLOWED -> R.string.follow_already
                        FollowManager.Outcome.CONTACT -> R.string.follow_contact
                        FollowManager.Outcome.SELF -> R.string.follow_self
                        FollowManager.Outcome.INVALID -> R.string.follow_invalid
                    }
                    // The follow can finish after the fragment is detached, and `requireContext`
                    // would then throw, so the toast is skipped.
                    if (fragment.isAdded) {
                        Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_LONG).show()
                    }
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** List who you follow, with the option to unfollow each. */
    fun showFollowing(fragment: Fragment) {
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            // The full follow list is read off the main thread before any dialog is built.
            val follows = withContext(Dispatchers.IO) { Bailiwick.instance.db.followDao().all() }
            // The fragment may have been detached while the query ran.
            if (!fragment.isAdded) return@launch

            val builder = AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.following_title)
            // An empty list gets a plain message with only OK, so there are no items to tap.
            if (follows.isEmpty()) {
                builder.setMessage(R.string.following_none)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
                return@launch
            }
            val labels = follows.map { it.label() }.toTypedArray()
            // `which` indexes `labels`, which was mapped from `follows` in the same order, so it
            // picks the matching Follow.
            builder.setItems(labels) { _, which -> confirmUnfollow(fragment, follows[which]) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    private fun Follow.label(): String {
        val name = displayName
        // Named follows show the name plus the first eight characters of the ID and an ellipsis,
        // for example "Ann (abcd1234…)". Unnamed ones show the whole ID.
        return if (name != null) "$name (${nodeId.take(8)}…)" else nodeId.value
    }

    private fun confirmUnfollow(fragment: Fragment, follow: Follow) {
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            // Contact status is looked up first so the confirmation can use the contact-specific
            // warning.
            val isContact = withContext(Dispatchers.IO) {
                Bailiwick.instance.db.userDao().isCurrentContact(follow.nodeId)
            }
            if (!fragment.isAdded) return@launch

            AlertDialog.Builder(fragment.requireContext())
                .setTitle(fragment.getString(R.string.unfollow_title, follow.displayName ?: follow.nodeId.take(12)))
                .setMessage(if (isContact) R.string.unfollow_message_contact else R.string.unfollow_message)
                .setPositiveButton(R.string.unfollow_button) { _, _ ->
                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        val manager = fragment.manager()
                        // The toast appears only after the unfollow has completed on the IO
                        // dispatcher.
                        withContext(Dispatchers.IO) { manager.unfollow(follow.nodeId) }
                        if (fragment.isAdded) {
                            Toast.makeText(fragment.requireContext(), R.string.unfollowed, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}
