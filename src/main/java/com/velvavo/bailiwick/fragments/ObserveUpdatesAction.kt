/*
 * Drives the update banner from the latest release value. With no release the banner is hidden;
 * otherwise it shows the version, and a tap opens the release. If no activity can handle that
 * intent, a toast shows the release URL instead.
 */
package com.velvavo.bailiwick.fragments

import android.content.ActivityNotFoundException
import android.view.View
import android.widget.Toast

import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.FragmentContentBinding
import com.velvavo.bailiwick.update.LatestRelease
import com.velvavo.bailiwick.update.UpdateChecks

internal class ObserveUpdatesAction(
    private val binding: FragmentContentBinding,
    private val fragment: ContentFragment
) : (LatestRelease?) -> Unit {
    override fun invoke(release: LatestRelease?) {
        binding.txtUpdateBanner.visibility =
            if (release != null) View.VISIBLE else View.GONE
        // Visibility is set before this return, so a null release also hides a banner that was
        // shown earlier.
        release ?: return
        binding.txtUpdateBanner.text = fragment.getString(
            R.string.update_available, release.versionName
        )
        // The listener is replaced for each new release, so a tap always targets the latest one.
        binding.txtUpdateBanner.setOnClickListener {
            try {
                fragment.startActivity(UpdateChecks.viewIntent(release))
            } catch (e: ActivityNotFoundException) {
                // No activity can open the link — fall back to a toast
                // with the URL so the user can still open it manually.
                Toast.makeText(
                    fragment.requireContext(), release.url, Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
