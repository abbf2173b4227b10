package com.velvavo.bailiwick.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velvavo.bailiwick.databinding.FragmentContentBinding

/**
 * The feed, where sign-up and the splash lead.
 */
class ContentFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentContentBinding.inflate(inflater, container, false).root
}
