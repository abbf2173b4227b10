/*
 * Supplier that returns the Viewing given at construction, unchanged, on every call.
 */
package com.velvavo.bailiwick.workers

private class ViewingProvider(
    private val viewing: Viewing
) : () -> Viewing {
    override fun invoke(): Viewing = viewing
}
