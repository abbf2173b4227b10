/*
 * Follows the activity's start-up state and routes from it. Loading shows the spinner and message,
 * and Failed shows the error panel. Ready checks on the IO dispatcher whether an account exists,
 * then navigates to the feed or to first run. Retry hands control back to the activity's
 * initialize.
 */
package com.velvavo.bailiwick.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.InitState
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.FragmentSplashBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shown while the core starts: then the feed when an account exists, first run when none does,
 * or the error with Retry.
 */
class SplashFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSplashBinding.inflate(inflater, container, false)
        val activity = requireActivity() as BailiwickActivity
        binding.btnRetry.setOnClickListener { activity.initialize() }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view's lifecycle scope, so collection stops with the view. The
            // account check suspends the collector until the navigation is requested.
            activity.initState.collect { state ->
                binding.progressLoading.isVisible = state == InitState.Loading
                binding.txtLoadingMessage.isVisible = state == InitState.Loading
                binding.layoutError.isVisible = state is InitState.Failed
                // Failed shows the error's message, or the exception's class name when the message
                // is null.
                when (state) {
                    is InitState.Failed -> binding.txtError.text =
                        getString(R.string.error, state.error.message ?: state.error.javaClass.simpleName)
                    InitState.Ready -> {
                        val signedUp = withContext(Dispatchers.IO) { activity.bwModel.network.accountExists() }
                        findNavController().navigate(
                            if (signedUp) R.id.action_splashFragment_to_contentFragment
                            else R.id.action_splashFragment_to_firstRunFragment
                        )
                    }
                    InitState.Loading -> Unit
                }
            }
        }
        return binding.root
    }
}
