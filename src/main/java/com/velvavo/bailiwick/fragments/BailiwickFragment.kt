package com.velvavo.bailiwick.fragments

import android.app.AlertDialog
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.PublicPostGate
import com.velvavo.bailiwick.models.PublicProfile
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.settings.SettingsActivity
import com.velvavo.bailiwick.storage.FilterPreferences
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.viewmodels.BailiwickViewModel
import com.velvavo.bailiwick.workers.ContentPublisher
import com.velvavo.bailiwick.workers.PostTagger
import com.velvavo.bailiwick.workers.PublicChannelOffException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base class for fragments hosted by a BailiwickActivity.
 * Also receives a reference to the BailiwickViewModel
 */
abstract class BailiwickFragment: Fragment() {

    /**
     * Only valid while attached to a BailiwickActivity; before attach or under another host
     * activity the cast throws.
     */
    val bwModel: BailiwickViewModel
        get() = (activity as BailiwickActivity).bwModel

    /**
     * PostTagger that publishes tags through a ContentPublisher and then asks the
     * GossipService, if running, to publish its manifest. The caller must handle
     * the Outcome (see reportTagged).
     */
    protected fun postTagger(): PostTagger {
        // Settings and the viewing audiences are read once here, so a tagger keeps the values from
        // when it was built.
        val settings = Settings.of(requireContext())
        // Audiences this device currently views, from the filter preferences.
        val viewing = FilterPreferences(requireContext()).viewing
        return PostTagger(
            { post, userChannel ->
                ContentPublisher.of(Bailiwick.instance, settings, viewing)
                    .publishTag(post, userChannel)
            },
            {
                // When no GossipService is running, the manifest publish is skipped without error.
                GossipService.instance?.publishManifest()
            }
        )
    }

    /**
     * Report a tag [outcome] via toast and return whether the tag state changed, so the
     * caller can mirror the new state onto its rendered post: only Invalid is a no-op.
     */
    protected fun reportTagged(post: Post, outcome: PostTagger.Outcome): Boolean {
        val msgId = when (outcome) {
            is PostTagger.Outcome.Tagged -> {
                Log.i(TAG, "Tagged post ${post.uid}")
                null
            }
            PostTagger.Outcome.Invalid -> R.string.tag_invalid
            is PostTagger.Outcome.Failed -> {
                Log.e(TAG, "Failed to tag post ${post.uid}: ${outcome.error.javaClass.simpleName}")
                Logs.d(TAG, "Tag failure", outcome.error)
                // A disabled Public channel gets its own message.
                if (outcome.error is PublicChannelOffException) R.string.public_channel_off_respond
                else R.string.tag_failed
            }
        }
        // Tagged has no message. If the fragment is already detached, the toast is skipped but the
        // result is still returned.
        msgId?.let { Toast.makeText(context ?: return@let, it, Toast.LENGTH_SHORT).show() }
        return outcome != PostTagger.Outcome.Invalid
    }

    /**
     * The funnel for public-visibility actions:
     *  - Public channel OFF → open the settings.
     *  - no name/image yet → explain what is missing and offer to navigate to [editProfile].
     *  - explainer not shown yet → the explainer, Accept marks it shown and continues.
     *  - ready → run [onReady].
     */
    protected fun withPublicPostGate(editProfile: Int, onReady: () -> Unit) {
        val settings = Settings.of(requireContext())
        // Tied to the view lifecycle, so a pending gate check is cancelled with the view, and no
        // dialog or navigation runs after it is gone. Calling this before the view exists throws.
        viewLifecycleOwner.lifecycleScope.launch {
            // The identity is read off the main thread; the other inputs are settings flags.
            val identity = withContext(Dispatchers.Default) { bwModel.network.me }
            val gate = PublicPostGate.check(
                settings.publicChannelEnabled,
                settings.publicExplainerShown,
                identity,
            )
            when (gate) {
                PublicPostGate.ChannelOff -> startActivity(
                    Intent(requireContext(), SettingsActivity::class.java)
                )
                is PublicPostGate.ProfileIncomplete -> {
                    // The size check comes first, so two missing fields always get the combined
                    // message; otherwise the image message is used whenever NAME is not missing.
                    val what = when {
                        gate.missing.size > 1 -> R.string.public_profile_needed_both
                        gate.missing.contains(PublicProfile.Missing.NAME) ->
                            R.string.public_profile_needed_name
                        else -> R.string.public_profile_needed_image
                    }
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.public_profile_needed_title)
                        .setMessage(getString(R.string.public_profile_needed_message, getString(what)))
                        .setPositiveButton(R.string.public_profile_edit) { _, _ ->
                            findNavController().navigate(editProfile)
                        }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                }
                PublicPostGate.NeedsExplainer -> AlertDialog.Builder(requireContext())
                    .setTitle(R.string.public_explainer_title)
                    .setMessage(R.string.public_explainer_message)
                    .setIcon(R.drawable.ic_public)
                    .setPositiveButton(R.string.public_explainer_accept) { _, _ ->
                        settings.publicExplainerShown = true
                        // The flag is saved before onReady runs, so later calls go straight to
                        // Ready. Cancel leaves it unset, and the explainer shows again next time.
                        onReady()
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
                // Ready is only reached after the channel, profile and explainer checks all pass.
                PublicPostGate.Ready -> onReady()
            }
        }
    }

    private companion object {
        const val TAG = "BailiwickFragment"
    }
}
