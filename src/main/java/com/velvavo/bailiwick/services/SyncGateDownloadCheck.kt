package com.velvavo.bailiwick.services

/** Asks the sync gate whether downloads are currently allowed. */
class SyncGateDownloadCheck(private val gate: SyncGate) : () -> Boolean {
    /**
     * Asks the gate on every call instead of caching the answer.
     */
    override fun invoke(): Boolean = gate.mayDownload()
}
