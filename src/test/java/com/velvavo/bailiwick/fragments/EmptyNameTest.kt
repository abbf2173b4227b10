/*
 * Types only spaces as the public name and taps go. It then checks the layout's error text, that
 * navigation stayed put, and that no active account exists.
 */
package com.velvavo.bailiwick.fragments

import com.google.android.material.textfield.TextInputLayout
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A blank public name is refused with the form's message, and nothing is stored. */
@RunWith(RobolectricTestRunner::class)
class EmptyNameTest {
    @Test
    fun blankNameIsRefused() {
        val activity = AppDriver.openNewUser()
        AppDriver.type(activity, R.id.new_public_name, "   ")
        AppDriver.tap(activity, R.id.new_user_btn_go)
        AppDriver.waitUntil { true }

        assertEquals(activity.getString(R.string.public_name_required), activity.findViewById<TextInputLayout>(R.id.layout_public_name)!!.error)
        // Staying on newUserFragment means the refused tap led to no navigation toward the feed.
        assertEquals(R.id.newUserFragment, AppDriver.destination(activity))
        assertNull(AppDriver.offMain { Bailiwick.instance.db.accountDao().activeAccount() })
    }
}
