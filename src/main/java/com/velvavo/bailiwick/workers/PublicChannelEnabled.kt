/*
 * Reads settings.publicChannelEnabled on each call rather than capturing it once at construction.
 */
package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.settings.Settings

internal class PublicChannelEnabled(
    private val settings: Settings
) : () -> Boolean {
    override fun invoke(): Boolean = settings.publicChannelEnabled
}
