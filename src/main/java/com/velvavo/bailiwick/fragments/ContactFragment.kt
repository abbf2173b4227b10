package com.velvavo.bailiwick.fragments

import android.os.Bundle
import androidx.core.os.bundleOf

/**
 * A contact's page. What it shows comes with the contacts screens; a notification about a
 * contact already names the page by [newBundle].
 */
class ContactFragment : BailiwickFragment() {

    companion object {
        private const val ARG_IDENTITY_ID = "identity_id"

        /** The arguments that open the page of the identity [identityId]. */
        fun newBundle(identityId: Long): Bundle = bundleOf(ARG_IDENTITY_ID to identityId)
    }
}
