/*
 * Lists the user's circles with their member counts, and leads to the screens that create a circle
 * or edit one. onCreateView wires the adapter and buttons to navigation first. It then starts a
 * coroutine tied to the view's lifecycle, which builds circle and count pairs on the IO
 * dispatcher, hands them to the adapter and shows the empty notice when there are none.
 */
package com.velvavo.bailiwick.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.adapters.CircleListAdapter
import com.velvavo.bailiwick.databinding.FragmentCirclesBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * My circles with how many are in each; from here a circle is created or opened for editing.
 */
class CirclesFragment : BailiwickFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCirclesBinding.inflate(inflater, container, false)
        // A tapped circle opens the editor with its id under EditCircleFragment.ARG_CIRCLE_ID.
        val adapter = CircleListAdapter { circle ->
            findNavController().navigate(
                R.id.action_circlesFragment_to_editCircleFragment,
                bundleOf(EditCircleFragment.ARG_CIRCLE_ID to circle.id),
            )
        }
        binding.listCircles.adapter = adapter
        binding.btnBack.setOnClickListener { findNavController().popBackStack() }
        binding.btnAddCircle.setOnClickListener {
            findNavController().navigate(R.id.action_circlesFragment_to_createCircleFragment)
        }

        // Runs in viewLifecycleOwner's scope, so it is cancelled with the view and never touches a
        // destroyed binding.
        viewLifecycleOwner.lifecycleScope.launch {
            val circles = withContext(Dispatchers.IO) {
                // Makes one member query per circle. For example, three circles mean three
                // queries, and a circle with no members is paired with 0.
                bwModel.network.circles.map { it to bwModel.db.circleMemberDao().membersFor(it.id).size }
            }
            adapter.submit(circles)
            // Set from the loaded list, so the notice reflects the data only after loading
            // finishes.
            binding.txtNoCircles.isVisible = circles.isEmpty()
        }
        return binding.root
    }
}
