/*
 * Fills the user list with avatar buttons whose callback filters posts by the user passed back,
 * then shows the avatar.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.adapters.UserButtonAdapter
import com.velvavo.bailiwick.databinding.FragmentContentBinding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ContentFragment.displayUserAvatars(binding: FragmentContentBinding) {
    val users = bwModel.getUsers()

    // The adapter touches views, so it must be set on the main thread.
    withContext(Dispatchers.Main) {
        binding.listUsers.adapter = UserButtonAdapter(requireContext(), users) {
            filterPostsByUser(it)
        }
    }

    displayAvatar(binding)
}
