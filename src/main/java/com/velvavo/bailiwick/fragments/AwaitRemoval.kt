package com.velvavo.bailiwick.fragments

import android.widget.Toast
import com.velvavo.bailiwick.R
import kotlinx.coroutines.Job

/**
 * Waits for the removal job to finish, then navigates away.
 *
 * The screen is left on failure too, with the failure message shown long.
 */
internal suspend fun ContactFragment.awaitRemoval(removal: Job, contactName: String) {
    // join() returns whether the job succeeded or failed; a failed or cancelled job reports
    // isCancelled, so failure is checked here.
    removal.join()
    if (removal.isCancelled) {
        leaveScreen(getString(R.string.delete_contact_failed, contactName), Toast.LENGTH_LONG)
    } else {
        leaveScreen(getString(R.string.deleted_contact, contactName))
    }
}
