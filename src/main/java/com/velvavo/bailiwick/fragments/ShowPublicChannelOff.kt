/*
 * Shows a short public-channel-off toast, or nothing when the fragment has no context.
 */
package com.velvavo.bailiwick.fragments

import android.widget.Toast
import com.velvavo.bailiwick.R

fun ContentFragment.showPublicChannelOff() {
        context?.let {
            Toast.makeText(it, R.string.public_channel_off_respond, Toast.LENGTH_SHORT).show()
        }
    }
