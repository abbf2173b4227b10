package com.velvavo.bailiwick.fragments.circles

import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A circle renamed on its edit screen keeps the new name and is listed under it. */
@RunWith(RobolectricTestRunner::class)
class CircleRenameTest {
    @Test
    fun renameACircle() {
        val (activity, circle) = Circles.openList("Frends")
        Circles.rename(activity, "Frends", "Friends")

        AppDriver.waitUntil { Circles.row(activity, R.id.list_circles, R.id.txt_circle_name, "Friends") != null }
        AppDriver.waitUntil { Circles.stored().single { it.id == circle!!.id }.name == "Friends" }
    }
}
