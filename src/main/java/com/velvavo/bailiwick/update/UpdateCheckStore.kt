package com.velvavo.bailiwick.update

/**
 * Persistence for [UpdateCheck]: the last check time, the last
 * `latest.json` seen, and the last build a notification was posted for.
 */
interface UpdateCheckStore {
    /**
     * Null means no check has been recorded yet; run sets it before every fetch.
     */
    var lastCheckAt: Long?
    var latest: LatestRelease?
    var announcedVersionCode: Int
}
