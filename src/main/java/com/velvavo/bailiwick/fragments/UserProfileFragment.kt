/*
 * Loads one identity by the id in the arguments and shows its profile. On the IO dispatcher it
 * reads the identity, its top-level posts and its avatar or a default. It also works out whether
 * this is the user's own profile or a known contact's, and packs all of this into a Shown value.
 * The main thread then fills the views from that value. An unknown id ends with a toast and a
 * return to the previous screen.
 */
package com.velvavo.bailiwick.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.FragmentUserProfileBinding
import com.velvavo.bailiwick.util.AvatarLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A user's profile: their name, avatar and posts, with the way on to their contact page, to the
 * feed, or, for our own profile, to editing it.
 */
class UserProfileFragment : BailiwickFragment() {

    private var _binding: FragmentUserProfileBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUserProfileBinding.inflate(inflater, container, false)
        _binding = binding
        val identityId = requireArguments().getLong(ARG_IDENTITY_ID)
        val filesDir = requireContext().filesDir.toPath()
        viewLifecycleOwner.lifecycleScope.launch {
            val shown = withContext(Dispatchers.IO) {
                val identity = bwModel.db.identityDao().find(identityId) ?: return@withContext null
                // Only posts without a parent are listed, and only their text is kept.
                val posts = bwModel.db.postDao().postsFor(identityId).filter { it.parentUid == null }
                val isOwnProfile = identity.owner == bwModel.network.nodeId
                // A profile is never both own and contact, because the contact lookup runs only
                // when the owner is not this node.
                val isContact = !isOwnProfile && bwModel.db.userDao().findByNodeId(identity.owner) != null
                Shown(identity.name, identity.owner.value, AvatarLoader.loadAvatarOrDefault(identity, filesDir), posts.map { it.text }, isOwnProfile, isContact)
            }
            if (shown == null) {
                // If the fragment is already detached, nothing is shown and the back navigation is
                // skipped as well.
                Toast.makeText(context ?: return@launch, R.string.user_not_found, Toast.LENGTH_SHORT).show()
                findNavController().popBackStack()
                return@launch
            }
            show(binding, identityId, shown)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private class Shown(
        val name: String,
        val nodeId: String,
        val avatar: Bitmap,
        val posts: List<String>,
        val isOwnProfile: Boolean,
        val isContact: Boolean,
    )

    private fun show(binding: FragmentUserProfileBinding, identityId: Long, shown: Shown) {
        binding.txtName.text = shown.name
        binding.txtNodeId.text = shown.nodeId
        binding.imgAvatar.setImageBitmap(shown.avatar)
        /**
         * One post uses the singular string. Any other count, zero included, uses the formatted
         * one, so 3 posts give the plural text with 3.
         */
        binding.txtPostCount.text =
            if (shown.posts.size == 1) getString(R.string.post_count_one) else getString(R.string.post_count, shown.posts.size)
        binding.txtNoPosts.isVisible = shown.posts.isEmpty()
        /**
         * Cleared before adding, so rows from an earlier call are not repeated.
         */
        binding.listPosts.removeAllViews()
        for (text in shown.posts) {
            binding.listPosts.addView(TextView(requireContext()).apply {
                this.text = text
                setPadding(0, 8, 0, 8)
            })
        }
        /**
         * Edit is offered only on the user's own profile and the contact page only for contacts;
         * the feed button is not hidden here.
         */
        binding.btnEditProfile.isVisible = shown.isOwnProfile
        binding.btnEditProfile.setOnClickListener {
            findNavController().navigate(R.id.action_userProfileFragment_to_editIdentityFragment)
        }
        binding.btnManageContact.isVisible = shown.isContact
        binding.btnManageContact.setOnClickListener {
            findNavController().navigate(R.id.action_userProfileFragment_to_contactFragment, ContactFragment.newBundle(identityId))
        }
        binding.btnViewPosts.setOnClickListener {
            findNavController().navigate(R.id.action_userProfileFragment_to_contentFragment)
        }
    }

    private companion object {
        const val ARG_IDENTITY_ID = "identity_id"
    }
}
