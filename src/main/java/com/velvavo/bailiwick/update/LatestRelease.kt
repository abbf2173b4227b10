package com.velvavo.bailiwick.update

/** The release described by the website's `latest.json`. */
data class LatestRelease(
    val versionCode: Int,
    val versionName: String,
    val url: String,
    val sha256: String,
    val size: Long,
)
