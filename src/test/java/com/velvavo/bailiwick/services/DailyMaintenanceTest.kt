/*
 * Builds a DailyMaintenance from steps that record their names; the rotations step also throws. It
 * is driven through a DailySchedule whose clock reads a local variable. The first run must record
 * all eight names in the listed order, so the throwing step did not stop the ones after it. 23
 * hours later the schedule declines to run, and at 24 hours it runs again.
 */
package com.velvavo.bailiwick.services

import android.content.Context
import com.velvavo.bailiwick.workers.DailyMaintenance
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The daily pass runs every step in order, past a failing one, then publishes, once a day. */
@RunWith(RobolectricTestRunner::class)
class DailyMaintenanceTest {
    @Test
    fun theDailyPassRunsEveryStepOncePerDay() = runBlocking {
        val ran = mutableListOf<String>()
        // Each step only appends its name, so the list's order is the order the steps ran.
        fun step(name: String): suspend () -> Unit = { ran += name }
        val maintenance = DailyMaintenance(
            resumePending = step("removals"),
            resumeOwedRotations = { ran += "rotations"; error("no keys") },
            expireContactPosts = step("retention"),
            expireOwnPosts = step("own posts"),
            enforceStorageLimit = step("storage"),
            expireIntroductions = step("introductions"),
            checkForUpdate = step("update"),
            publish = { ran += "publish" },
        )
        // now is captured by the clock lambda given to DailySchedule, so adding to it moves the
        // schedule's time forward.
        var now = 1_000_000L
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("daily", Context.MODE_PRIVATE)
        val schedule = DailySchedule(prefs) { now }

        assertTrue(schedule.runIfDue { maintenance.tick() })
        assertEquals(
            listOf("removals", "rotations", "retention", "own posts", "storage", "introductions", "update", "publish"),
            ran,
        )
        // 23L * 3600 * 1000 is 82,800,000 ms, one hour short of a day.
        now += 23L * 3600 * 1000
        assertFalse(schedule.runIfDue { maintenance.tick() })
        now += 3600 * 1000
        assertTrue(schedule.runIfDue { maintenance.tick() })
        // Two full passes of eight steps give 16. The declined run added nothing.
        assertEquals(16, ran.size)
    }
}
