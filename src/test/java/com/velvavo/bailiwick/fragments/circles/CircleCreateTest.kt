/*
 * Opens the circles screen after sign-up and taps create twice, first with the name empty and then
 * with a name. After each tap it checks the form error, the stored circles and the listed row.
 */
package com.velvavo.bailiwick.fragments.circles

import com.google.android.material.textfield.TextInputLayout
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From the circles screen: an empty name is refused and nothing is stored; a named circle is stored and listed. */
@RunWith(RobolectricTestRunner::class)
class CircleCreateTest {
    @Test
    fun createACircle() {
        val (activity, _) = Circles.openList()
        AppDriver.tap(activity, R.id.btn_add_circle)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.createCircleFragment }

        // Tapping create before typing tests the empty name. The store must still hold only the
        // All circle made at sign-up.
        AppDriver.tap(activity, R.id.btn_create_circle)
        val nameField = activity.findViewById<TextInputLayout>(R.id.layout_circle_name)!!
        AppDriver.waitUntil { nameField.error?.toString() == activity.getString(R.string.circle_name_required) }
        assertEquals(listOf("All"), Circles.stored().map { it.name })

        AppDriver.type(activity, R.id.txt_circle_name, "Friends")
        AppDriver.tap(activity, R.id.btn_create_circle)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.circlesFragment }
        AppDriver.waitUntil { Circles.row(activity, R.id.list_circles, R.id.txt_circle_name, "Friends") != null }
        // The names are compared as a set, so the order in which circleDao returns them does not
        // matter.
        assertEquals(setOf("All", "Friends"), Circles.stored().map { it.name }.toSet())
    }
}
