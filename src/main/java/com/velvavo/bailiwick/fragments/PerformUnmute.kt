package com.velvavo.bailiwick.fragments

import android.view.View
import android.widget.Toast
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.db.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Clears the mute, mirrors it onto the in-memory row, swaps the toggle,
 * hides the indicator.
 */
internal suspend fun ContactFragment.performUnmute(user: User) {
    // The write runs on Dispatchers.Default; the row and UI change only after it returns, so a
    // throw leaves both muted.
    withContext(Dispatchers.Default) { bwModel.db.userDao().setMuted(user.id, false) }
    user.isMuted = false
    updateMuteButton(false)
    binding.txtMutedIndicator.visibility = View.GONE
    // An out-of-range selected index gives an empty name.
    Toast.makeText(
        context,
        getString(R.string.unmuted_contact, identities.getOrNull(selectedIdentityIndex)?.first?.name ?: ""),
        Toast.LENGTH_SHORT
    ).show()
}
