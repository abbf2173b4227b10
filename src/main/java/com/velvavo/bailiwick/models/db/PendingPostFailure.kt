/*
 * Reasons a pending post failed, stored by constant name in pending_post.failure.
 */
package com.velvavo.bailiwick.models.db

enum class PendingPostFailure {
    NO_HARDWARE_ENCODER,
    TRANSCODE,
    CANCELLED,
    PUBLISH,
}
