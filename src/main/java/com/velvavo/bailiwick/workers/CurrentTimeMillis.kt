/*
 * Exposes the wall-clock time in milliseconds as a no-argument function.
 */
package com.velvavo.bailiwick.workers

internal object CurrentTimeMillis : () -> Long {
    override fun invoke() = System.currentTimeMillis()
}
