package com.velvavo.bailiwick.util

import android.content.Intent
import android.os.Bundle
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.fragments.ContactFragment
import com.velvavo.bailiwick.fragments.IntroductionDetailFragment
import com.velvavo.bailiwick.models.db.PendingIntroduction

/**
 * Maps the extras on a notification's {@code PendingIntent} to the in-app navigation it
 * should trigger once the process launches.
 *
 * <p>A new message names the contact ({@link #forContact}); an introduction alert names
 * the pending introduction ({@link #forPendingIntroduction}), optionally splitting out to
 * the introduction's detail page from there.</p>
 *
 * <p>The result is a list of {@link #Step}s, one per frame to open in order.</p>
 */
object NotificationLaunch {
    const val EXTRA_PENDING_INTRODUCTION_ID = "com.velvavo.bailiwick.extra.PENDING_INTRODUCTION_ID"
    const val EXTRA_IS_INTRODUCTION = "com.velvavo.bailiwick.extra.IS_INTRODUCTION"
    const val EXTRA_CONTACT_IDENTITY_ID = "com.velvavo.bailiwick.extra.CONTACT_IDENTITY_ID"

    /** One frame to navigate to: a destination plus its arguments. */
    data class Step(val destination: Int, val args: Bundle? = null)

    /** Decorates @intent with a notification's pending-introduction extras. */
    fun forPendingIntroduction(intent: Intent, pending: PendingIntroduction): Intent = intent.apply {
        putExtra(EXTRA_PENDING_INTRODUCTION_ID, pending.id)
        putExtra(EXTRA_IS_INTRODUCTION, pending.isIntroduction)
    }

    /** Decorates @intent with a new message's contact (person) id. */
    fun forContact(intent: Intent, identityId: Long): Intent =
        intent.putExtra(EXTRA_CONTACT_IDENTITY_ID, identityId)

    /**
     * The frames to navigate, in order, for @intent — empty if it carries no notification
     * extras. [IntroductionDetailFragment] is reached by stacking it *over* the pending
     * introductions list.
     */
    fun steps(intent: Intent?): List<Step> {
        // A null intent means no navigation.
        intent ?: return emptyList()
        return when {
            // The contact extra is checked first, so an intent carrying both kinds of extras opens
            // the contact.
            intent.hasExtra(EXTRA_CONTACT_IDENTITY_ID) -> {
                val identityId = intent.getLongExtra(EXTRA_CONTACT_IDENTITY_ID, 0L)
                // A missing or non-positive id falls back to 0 and yields no navigation.
                if (identityId > 0L) listOf(Step(R.id.contactFragment, ContactFragment.newBundle(identityId))) else emptyList()
            }
            intent.hasExtra(EXTRA_PENDING_INTRODUCTION_ID) -> {
                // The list step always comes first, so the detail page opens on top of it and back
                // navigation returns to the list.
                val list = Step(R.id.pendingIntroductionsFragment)
                val id = intent.getLongExtra(EXTRA_PENDING_INTRODUCTION_ID, 0L)
                // The detail page is added only when the introduction flag is set and the id is
                // positive; a missing flag reads as false, leaving just the list.
                if (intent.getBooleanExtra(EXTRA_IS_INTRODUCTION, false) && id > 0) {
                    listOf(list, Step(R.id.introductionDetailFragment, IntroductionDetailFragment.newBundle(id)))
                } else {
                    listOf(list)
                }
            }
            else -> emptyList()
        }
    }
}
