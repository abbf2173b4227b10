package com.velvavo.bailiwick.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.FragmentFirstRunBinding

/**
 * The first screen of a new install: sign up, or use an existing key.
 */
class FirstRunFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentFirstRunBinding.inflate(inflater, container, false)
        binding.btnSignUp.setOnClickListener {
            findNavController().navigate(R.id.action_firstRunFragment_to_newUserFragment)
        }
        return binding.root
    }
}
