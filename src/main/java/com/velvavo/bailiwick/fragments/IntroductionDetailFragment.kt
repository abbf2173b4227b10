package com.velvavo.bailiwick.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.checkbox.MaterialCheckBox
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.FragmentIntroductionDetailBinding
import com.velvavo.bailiwick.models.CircleChoice
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.PendingIntroduction
import com.velvavo.bailiwick.storage.keys.IntroductionManager
import com.velvavo.bailiwick.util.AvatarLoader
import com.velvavo.bailiwick.util.Logs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The dedicated page for one pending introduction.
 *
 * It shows the person who is asking to follow the user, the introducer and
 * their message, the circles to put the person in, and the two ways out —
 * accept, which follows them, or ignore.
 *
 * Accept stays behind a confirmation dialog.
 */
class IntroductionDetailFragment : BailiwickFragment() {

    private var _binding: FragmentIntroductionDetailBinding? = null
    /**
     * This throws once onDestroyView has cleared the binding, which is why the async paths check
     * _binding before calling anything that reaches it.
     */
    private val binding get() = _binding!!

    /**
     * This is -1 when the argument is absent. The lookup in load then decides whether anything is
     * shown.
     */
    private val pendingId: Long by lazy {
        requireArguments().getLong(ARG_PENDING_ID, -1L)
    }

    private var choice: CircleChoice? = null
    private var pending: PendingIntroduction? = null

    /** While busy, neither action is offered. */
    private var busy = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentIntroductionDetailBinding.inflate(inflater, container, false)

        binding.btnBack.setOnClickListener { findNavController().popBackStack() }
        binding.btnAccept.setOnClickListener { confirmAccept() }
        binding.btnIgnore.setOnClickListener { ignore() }

        // Both buttons stay disabled until show() succeeds. Until then pending and choice are
        // null, and the actions would return early anyway.
        setBusy(true)
        load(savedInstanceState?.getLongArray(STATE_CIRCLES)?.toList())
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved before loading finishes. A recreation at that point starts with no
        // restored circles.
        choice?.let {
            outState.putLongArray(STATE_CIRCLES, it.selected.toLongArray())
        }
    }

    private class Loaded(
        val pending: PendingIntroduction,
        val person: Identity,
        val introducer: Identity?,
        val choice: CircleChoice
    )

    private fun load(restoredCircles: List<Long>?) {
        lifecycleScope.launch {
            val loaded: Loaded? = withContext(Dispatchers.IO) {
                val db = bwModel.db
                val pending = db.pendingIntroductionDao().find(pendingId)

                // Missing, not an introduction, or already accepted: nothing
                // left to answer.
                if (pending == null || !pending.isIntroduction || pending.acceptedAt != null) {
                    return@withContext null
                }

                // Fall back to a bare identity when the person isn't known
                // locally.
                val person = db.identityDao()
                    .findByOwner(pending.fromNodeId)
                    ?: Identity(null, pending.fromNodeId, pending.name, null)

                // This is null when there is no introducer id, or when that id is not known
                // locally.
                val introducer = pending.introducerNodeId
                    ?.let { db.identityDao().findByOwner(it) }

                // The restored circle ids are passed in so that ticks made before recreation come
                // back.
                Loaded(pending, person, introducer, CircleChoice(bwModel.network.circles, restoredCircles))
            }

            // The view can be gone before IO returns.
            if (_binding == null) return@launch

            if (loaded == null) {
                gone()
                return@launch
            }
            show(loaded)
        }
    }

    private fun show(loaded: Loaded) {
        pending = loaded.pending
        choice = loaded.choice

        val filesDir = requireContext().filesDir.toPath()
        // An absent introducer name becomes an empty string, which every text below uses.
        val introducerName = loaded.pending.introducerDisplayName.orEmpty()

        binding.imgPersonAvatar.setImageBitmap(
            AvatarLoader.loadAvatarOrDefault(loaded.person, filesDir)
        )
        binding.txtPersonName.text = loaded.pending.displayName
        binding.txtPersonNodeId.text = loaded.pending.fromNodeId.value

        val introducerNodeId = loaded.pending.introducerNodeId
        // Without a known introducer or their node id, the avatar is left as is.
        val introducer = loaded.introducer
            ?: introducerNodeId?.let { Identity(null, it, introducerName, null) }
        if (introducer != null) {
            binding.imgIntroducerAvatar.setImageBitmap(
                AvatarLoader.loadAvatarOrDefault(introducer, filesDir)
            )
        }
        binding.txtIntroducerName.text = introducerName
        binding.txtIntroducerNodeId.text = introducerNodeId?.value.orEmpty()

        // The message is always shown attributed to the introducer.
        binding.txtMessageLabel.text = getString(
            R.string.introduction_detail_message, introducerName
        )
        // A null, empty or whitespace-only message is replaced by a placeholder naming the
        // introducer.
        binding.txtMessage.text = loaded.pending.message.takeUnless { it.isNullOrBlank() }
            ?: getString(R.string.introduction_detail_no_message, introducerName)

        binding.txtHelp.text = getString(
            R.string.introduction_detail_help,
            loaded.pending.displayName,
            introducerName
        )

        // Built here rather than in the layout: the number of circles varies.
        binding.layoutCircles.removeAllViews()
        for (circle in loaded.choice.circles) {
            val cb = MaterialCheckBox(requireContext())
            cb.text = circle.name
            // The box is checked before its listener is attached, so setting the initial state
            // does not write back into the choice.
            cb.isChecked = loaded.choice.contains(circle.id)
            // Ticks go straight into the choice, so onSaveInstanceState saves the current
            // selection.
            cb.setOnCheckedChangeListener { _, checked ->
                loaded.choice.set(circle.id, checked)
            }
            binding.layoutCircles.addView(cb)
        }

        setBusy(false)
    }

    /**
     * Accepting follows the introduced person into the picked circles, so it
     * asks for confirmation first.
     */
    private fun confirmAccept() {
        // Before loading finishes, both values are null and the tap does nothing.
        val p = pending ?: return
        val c = choice ?: return
        // Accepting needs at least one circle. Ignoring needs none.
        if (c.isEmpty) {
            Toast.makeText(requireContext(), R.string.introduction_pick_circle, Toast.LENGTH_SHORT).show()
            return
        }

        val circleNames = c.selectedNames.joinToString(", ")

        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.introduction_confirm_title, p.displayName))
            .setMessage(
                getString(
                    R.string.introduction_confirm_circles,
                    p.displayName,
                    p.fromNodeId.take(12),
                    circleNames
                )
            )
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.allow) { _, _ ->
                val circleIds = c.selected
                // The introduction handed to the action is the fresh copy read inside run, not the
                // p shown in the dialog.
                run(getString(R.string.introduction_accepted, p.displayName)) { manager, pending ->
                    manager.acceptPending(pending, circleIds)
                }
            }
            .show()
    }

    /**
     * Declines the introduction right away.
     */
    private fun ignore() {
        val p = pending ?: return
        run(getString(R.string.introduction_ignored, p.displayName)) { manager, pending ->
            manager.declinePending(pending)
        }
    }

    /**
     * Acts on the introduction if it is still waiting, then leaves.
     */
    private fun run(
        successMessage: String,
        action: suspend (IntroductionManager, PendingIntroduction) -> Unit
    ) {
        // A second tap while an action is in flight is dropped. busy is set before the coroutine
        // starts, so two quick taps cannot launch two actions.
        if (busy) return
        setBusy(true)

        lifecycleScope.launch {
            try {
                val done = withContext(Dispatchers.IO) {
                    val db = bwModel.db
                    // The introduction is read again here rather than reusing the loaded copy, so
                    // one that was settled after the page opened is not acted on a second time.
                    val pending = db.pendingIntroductionDao().find(pendingId) ?: return@withContext false

                    if (pending.acceptedAt != null) return@withContext false

                    action(Bailiwick.instance.introductions, pending)
                    true
                }

                // Already settled elsewhere: nothing was done here.
                if (!done) {
                    gone()
                    return@launch
                }

                context?.let { Toast.makeText(it, successMessage, Toast.LENGTH_SHORT).show() }
                // This coroutine can finish after the view is destroyed. Navigation only happens
                // while the binding is still set.
                if (_binding != null) findNavController().popBackStack()
            } catch (e: Exception) {
                // Only the exception's type goes to the error log. The full exception goes through
                // Logs.d.
                Log.e(TAG, "Introduction action failed: ${e.javaClass.simpleName}")
                Logs.d(TAG, "Introduction action failed", e)
                context?.let {
                    Toast.makeText(it, R.string.introduction_failed, Toast.LENGTH_LONG).show()
                }

                // Re-enable the actions so the user can try again.
                if (_binding != null) setBusy(false)
            }
        }
    }

    /**
     * The introduction no longer waits (missing or already settled): say so
     * and leave.
     */
    private fun gone() {
        context?.let { Toast.makeText(it, R.string.introduction_detail_gone, Toast.LENGTH_SHORT).show() }
        if (_binding != null) findNavController().popBackStack()
    }

    private fun setBusy(value: Boolean) {
        busy = value
        binding.btnAccept.isEnabled = !value
        binding.btnIgnore.isEnabled = !value
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here is what the _binding checks in the coroutines rely on.
        _binding = null
    }

    companion object {
        const val ARG_PENDING_ID = "pending_id"

        /** Selected circles, kept across recreation. */
        private const val STATE_CIRCLES = "circles"

        private const val TAG = "IntroductionDetail"

        fun newBundle(pendingId: Long): Bundle = Bundle().apply {
            putLong(ARG_PENDING_ID, pendingId)
        }
    }
}
