/*
 * A no-argument function that always returns null, typed Nothing?.
 */
package com.velvavo.bailiwick.workers

internal object NullProvider : () -> Nothing? {
    override fun invoke(): Nothing? = null
}
