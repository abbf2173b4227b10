/*
 * Shows the pending introductions table live and lets the user act on each row. The adapter gets
 * three callbacks: accept runs at once, decline asks for confirmation first, and opening a row
 * navigates to its detail by id. Both answers go through act, which runs the call on the IO
 * dispatcher and reports the outcome in a toast. The adapter is only ever fed from the observed
 * data, never directly by the actions.
 */
package com.velvavo.bailiwick.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.adapters.PendingIntroductionAdapter
import com.velvavo.bailiwick.databinding.FragmentPendingIntroductionsBinding
import com.velvavo.bailiwick.models.db.PendingIntroduction
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists who waits for an answer. Rows introduced by a contact open their detail; answers to our
 * code and unsolicited grants are accepted or declined here.
 */
class PendingIntroductionsFragment : BailiwickFragment() {

    private var _binding: FragmentPendingIntroductionsBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DataBindingUtil.inflate(inflater, R.layout.fragment_pending_introductions, container, false)
        binding.btnBack.setOnClickListener { findNavController().popBackStack() }
        val adapter = PendingIntroductionAdapter(::accept, ::confirmDecline) { open ->
            findNavController().navigate(
                R.id.action_pendingIntroductionsFragment_to_introductionDetailFragment,
                IntroductionDetailFragment.newBundle(open.id)
            )
        }
        binding.listPending.layoutManager = LinearLayoutManager(context)
        binding.listPending.adapter = adapter
        // Observed with the view's lifecycle, so updates stop when the view goes. Each emission
        // replaces the adapter's list and shows the empty text when there are no rows.
        bwModel.db.pendingIntroductionDao().allLive().observe(viewLifecycleOwner) { pending ->
            adapter.submit(pending)
            binding.txtEmpty.visibility = if (pending.isEmpty()) View.VISIBLE else View.GONE
        }
        return binding.root
    }

    /**
     * Unlike decline, there is no confirmation here. The success message is formatted with the
     * name before the action runs.
     */
    private fun accept(pending: PendingIntroduction) =
        act(getString(R.string.introduction_accepted, pending.displayName)) {
            Bailiwick.instance.introductions.acceptPending(pending)
        }

    private fun confirmDecline(pending: PendingIntroduction) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.decline_introduction)
            .setMessage(getString(R.string.decline_introduction_message, pending.displayName))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.decline) { _, _ ->
                act(getString(R.string.introduction_declined, pending.displayName)) {
                    Bailiwick.instance.introductions.declinePending(pending)
                }
            }
            .show()
    }

    /**
     * done is the success message. Any exception other than cancellation replaces it with the
     * generic failure text. Cancellation is rethrown so that a destroyed view does not report an
     * error. The context check skips the toast if the fragment is no longer attached.
     */
    private fun act(done: String, action: suspend () -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            val message = try {
                withContext(Dispatchers.IO) { action() }
                done
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                getString(R.string.introduction_failed)
            }
            context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
