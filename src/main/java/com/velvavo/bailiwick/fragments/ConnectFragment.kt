/*
 * Shows three buttons that each navigate to a different screen, and keeps the pending button's
 * label in step with the live list of pending introductions. The binding exists only between
 * onCreateView and onDestroyView, and everything that reads it runs inside that window.
 */
package com.velvavo.bailiwick.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.navigation.findNavController

import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.FragmentConnectBinding

class ConnectFragment : BailiwickFragment() {

    private var _binding: FragmentConnectBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DataBindingUtil.inflate(inflater, R.layout.fragment_connect, container, false)
        // Must come after the assignment above, since setupButtons reads binding.
        setupButtons()
        return binding.root
    }

    private fun setupButtons() {
        binding.btnConnRequest.setOnClickListener { view ->
            view.findNavController().navigate(R.id.action_connectFragment_to_subscribeFragment)
        }

        binding.btnConnAccept.setOnClickListener { view ->
            view.findNavController().navigate(R.id.action_connectFragment_to_acceptSubscriptionFragment)
        }

        binding.btnPending.setOnClickListener { view ->
            view.findNavController().navigate(R.id.action_connectFragment_to_pendingIntroductionsFragment)
        }

        // Observe pending introductions count
        bwModel.db.pendingIntroductionDao()
            .allLive()
            .observe(viewLifecycleOwner) { pending ->
                binding.btnPending.text = if (pending.isEmpty()) {
                    // An empty list shows the plain label; for example, three pending rows pass 3
                    // into the count string.
                    getString(R.string.pending_introductions)
                } else {
                    getString(R.string.pending_introductions_count, pending.size)
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The observer is tied to viewLifecycleOwner, so it stops before this and never reads the
        // cleared binding.
        _binding = null
    }
}
