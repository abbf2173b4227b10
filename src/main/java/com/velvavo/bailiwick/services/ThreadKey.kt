package com.velvavo.bailiwick.services

/**
 * Tid alone is not a reuse-proof identity: the kernel recycles a tid once a thread exits, so
 * [startTicks] is folded into the key to tell a new thread from an exited one with the same tid.
 */
data class ThreadKey(val tid: Int, val startTicks: Long)
