package com.velvavo.bailiwick.settings

import androidx.annotation.StringRes
import com.velvavo.bailiwick.R

/**
 * How much of the device's storage this app may use for content.
 *
 * [UNLIMITED] has no byte limit.
 */
enum class StorageLimit(val bytes: Long?, @StringRes val label: Int) {
    /**
     * Decimal megabytes, so GB_1 is 10^9 bytes rather than 2^30.
     */
    MB_500(500 * MB, R.string.storage_limit_500mb),
    GB_1(1_000 * MB, R.string.storage_limit_1gb),
    GB_2(2_000 * MB, R.string.storage_limit_2gb),
    /**
     * A null byte count means no limit, so callers must handle null.
     */
    UNLIMITED(null, R.string.storage_limit_unlimited),
    ;

    companion object {
        val DEFAULT = GB_1
    }
}

private const val MB = 1_000_000L
