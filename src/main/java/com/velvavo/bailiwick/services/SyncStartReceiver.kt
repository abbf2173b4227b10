/*
 * Handles boot-completed and package-replaced broadcasts by checking, on a background thread,
 * whether an account is active, and starts gossip sync only then. The account check, the start
 * call and the threading are injectable functions. The broadcast stays pending through goAsync
 * until the background work finishes.
 */
package com.velvavo.bailiwick.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.db.getBailiwickDb
import com.velvavo.bailiwick.util.Logs
import kotlin.concurrent.thread

/**
 * Starts the gossip service after reboot or app replacement, but only once an account exists.
 */
class SyncStartReceiver(
  private val accountLoggedIn: (Context) -> Boolean = ::storedAccountLoggedIn,
  private val startSync: (Context) -> Unit = { GossipService.start(it) },
  private val inBackground: (() -> Unit) -> Unit = { work -> thread(name = "SyncStart") { work() } }
) : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    // Any other broadcast returns here, before goAsync is taken.
    if (intent.action !in ACTIONS) return

    val appContext = context.applicationContext
    // This keeps the broadcast alive after onReceive returns; the outer finally releases it even
    // when the work throws.
    val result = goAsync()
    inBackground {
      try {
        try {
          if (accountLoggedIn(appContext)) {
            Log.i(TAG, "${intent.action}: starting sync")
            startSync(appContext)
          } else {
            Log.i(TAG, "${intent.action}: no logged-in account, not starting sync")
          }
        } catch (e: Exception) {
          // The error log gets only the exception class name; the full throwable goes through
          // Logs.d.
          Log.e(TAG, "Could not start sync after ${intent.action}: ${e.javaClass.simpleName}")
          Logs.d(TAG, "Could not start sync after ${intent.action}", e)
        }
      } finally {
        result?.finish()
      }
    }
  }

  companion object {
    private const val TAG = "SyncStartReceiver"
    val ACTIONS = setOf(
      Intent.ACTION_BOOT_COMPLETED,
      Intent.ACTION_MY_PACKAGE_REPLACED
    )

    fun hasLoggedInAccount(db: BailiwickDatabase): Boolean =
      db.accountDao().activeAccount() != null

    private fun storedAccountLoggedIn(context: Context): Boolean {
      // Reuses the running app's database when it is initialized; otherwise it opens one just for
      // this check and closes it afterwards.
      if (Bailiwick.isInitialized()) return hasLoggedInAccount(Bailiwick.instance.db)

      val db = getBailiwickDb(context)
      return try {
        hasLoggedInAccount(db)
      } finally {
        db.close()
      }
    }
  }
}
