package com.velvavo.bailiwick.settings

/**
 * How a community tag set is subscribed to: [subscribed] turns the subscription on or off;
 * [blurOnly] marks it as blur-only.
 */
data class TagSetSubscription(
    val subscribed: Boolean = true,
    val blurOnly: Boolean = false
) {
    companion object {
        /**
         * Subscribed and not blur-only.
         */
        val DEFAULT = TagSetSubscription()
    }
}
