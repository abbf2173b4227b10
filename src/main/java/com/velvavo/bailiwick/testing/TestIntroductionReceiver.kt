package com.velvavo.bailiwick.testing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receiver for the test-introduction broadcast: it holds the raw introduction in [EXTRA_INTRODUCTION]
 * until the accept screen takes it with [consumePendingTestIntroduction], so tests can connect two
 * devices without a camera.
 */
class TestIntroductionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        intent.getStringExtra(EXTRA_INTRODUCTION)?.let { pending = it }
    }

    companion object {
        const val ACTION_TEST_INTRODUCTION = "com.velvavo.bailiwick.TEST_INTRODUCTION"
        const val EXTRA_INTRODUCTION = "introduction"

        @Volatile
        private var pending: String? = null

        /** The injected introduction, once; null when none waits. */
        @Synchronized
        fun consumePendingTestIntroduction(): String? = pending.also { pending = null }
    }
}
