package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.models.db.Identity

/**
 * Whether a public post may go up, and what stands in its way.
 */
sealed interface PublicPostGate {

    /** Nothing more is asked. */
    object Ready : PublicPostGate

    /** There is nowhere for a public post to go. */
    object ChannelOff : PublicPostGate

    /** The public profile lacks these. */
    data class ProfileIncomplete(val missing: Set<PublicProfile.Missing>) : PublicPostGate

    /**
     * The channel is on and the profile complete, but the explainer has not been shown yet.
     */
    object NeedsExplainer : PublicPostGate

    companion object {
        fun check(
            channelEnabled: Boolean,
            explainerShown: Boolean,
            primary: Identity,
        ): PublicPostGate {
            // Checked first: the profile is not examined when the channel is off.
            if (!channelEnabled) return ChannelOff

            val missing = PublicProfile.missing(primary)
            return when {
                // Missing profile fields take precedence, so the explainer is only asked for once
                // nothing is missing.
                missing.isNotEmpty() -> ProfileIncomplete(missing)

                !explainerShown -> NeedsExplainer

                else -> Ready
            }
        }
    }
}
