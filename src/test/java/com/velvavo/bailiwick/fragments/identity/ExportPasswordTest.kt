package com.velvavo.bailiwick.fragments.identity

import android.content.Intent
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import java.io.File
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The export refuses a weak password with the rule it breaks, and a confirmation that differs;
 * nothing is written. A backup that can't be written is reported.
 */
@RunWith(RobolectricTestRunner::class)
class ExportPasswordTest {
    @Test
    fun weakOrMismatchedPasswordsAreRefused() {
        val activity = IdentityDriver.openEditIdentity()
        val refusals = listOf(
            Triple("Sh0rt!", "Sh0rt!", R.string.backup_password_too_short),
            Triple("lowercaseonly-letters", "lowercaseonly-letters", R.string.backup_password_too_few_kinds),
            Triple("Aa1Aa1Aa1Aa1Aa1", "Aa1Aa1Aa1Aa1Aa1", R.string.backup_password_too_repetitive),
            Triple("Correct-Horse-77", "Correct-Horse-78", R.string.passwords_dont_match),
        )
        for ((password, again, message) in refusals) {
            IdentityDriver.export(activity, password, again)
            assertTrue(activity.getString(message), ShadowToast.showedToast(activity.getString(message)))
            assertNull(shadowOf(activity).nextStartedActivityForResult)
        }

        // A document that can't be written says the backup was not saved.
        IdentityDriver.export(activity, "Correct-Horse-77")
        IdentityDriver.pick(activity, Intent.ACTION_CREATE_DOCUMENT, File(activity.cacheDir, "missing/backup"))
        AppDriver.waitUntil { ShadowToast.showedToast(activity.getString(R.string.export_failed)) }
    }
}
