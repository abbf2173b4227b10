package com.velvavo.bailiwick.workers

import android.util.Log
import com.velvavo.bailiwick.util.Logs
import java.util.concurrent.CancellationException

/**
 * Runs the daily maintenance steps in order, then publishes. Each step is isolated
 * so that one failing step cannot abort the steps after it; cancellation is still
 * passed on.
 *
 * Every failing step is logged at `e` with its class only and `d` with the detail,
 * so the exception message never reaches an `e` buffer.
 */
class DailyMaintenance(
    private val resumePending: suspend () -> Unit,
    private val resumeOwedRotations: suspend () -> Unit,
    private val expireContactPosts: suspend () -> Unit,
    private val expireOwnPosts: suspend () -> Unit,
    private val enforceStorageLimit: suspend () -> Unit,
    private val expireIntroductions: suspend () -> Unit,
    private val checkForUpdate: suspend () -> Unit,
    private val publish: () -> Unit,
) {

    /**
     * Steps run one after another in this order, and none starts before the previous one returns
     * or fails.
     */
    suspend fun tick() {
        resumePendingRemovals()
        resumeOwedCircleRotations()
        expireContactContent()
        expireOwnContent()
        enforceStorage()
        expireStaleIntroductions()
        checkForNewerRelease()
        // Not wrapped: it runs even when every step above failed, and any exception it throws
        // leaves tick.
        publish()
    }

    /**
     * Resumes pending contact removals.
     */
    suspend fun resumePendingRemovals() {
        // Only Exception is caught, so an Error such as OutOfMemoryError still escapes and stops
        // tick before the later steps.
        try {
            resumePending()
        } catch (ce: CancellationException) {
            // Cancellation is an Exception too, so without this rethrow the catch below would
            // swallow it and the remaining steps would keep running after the coroutine was
            // cancelled.
            throw ce
        } catch (e: Exception) {
            Log.e(TAG, "Resuming pending contact removals failed: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Resuming pending contact removals failed", e)
        }
    }

    /**
     * Resumes circle rotations that are still owed.
     */
    suspend fun resumeOwedCircleRotations() {
        try {
            resumeOwedRotations()
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            Log.e(TAG, "Resuming owed circle rotations failed: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Resuming owed circle rotations failed", e)
        }
    }

    /**
     * Drops contacts' old posts; a failure is logged and not rethrown.
     */
    suspend fun expireContactContent() {
        try {
            expireContactPosts()
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            Log.e(TAG, "Dropping contacts' old posts failed: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Dropping contacts' old posts failed", e)
        }
    }

    /**
     * Retires our own posts past the auto-delete age; a failure is logged and not rethrown.
     */
    suspend fun expireOwnContent() {
        try {
            expireOwnPosts()
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            Log.e(TAG, "Retiring our old posts failed: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Retiring our old posts failed", e)
        }
    }

    /**
     * Enforces the storage limit; in tick it runs after contacts' old posts are dropped.
     */
    suspend fun enforceStorage() {
        try {
            enforceStorageLimit()
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            Log.e(TAG, "Enforcing the storage limit failed: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Enforcing the storage limit failed", e)
        }
    }

    /**
     * Expires accepted introductions.
     */
    suspend fun expireStaleIntroductions() {
        try {
            expireIntroductions()
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            Log.e(TAG, "Expiring accepted introductions failed: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Expiring accepted introductions failed", e)
        }
    }

    /**
     * Checks for a newer release; any failure other than cancellation is logged and not rethrown.
     */
    suspend fun checkForNewerRelease() {
        try {
            checkForUpdate()
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            Log.e(TAG, "Checking for an update failed: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Checking for an update failed", e)
        }
    }

    companion object {
        private const val TAG = "DailyMaintenance"
    }
}
