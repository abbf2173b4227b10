package com.velvavo.bailiwick.services

/**
 * Reports whether the current network costs per byte (metered) or not.
 *
 * [AndroidConnectivitySource] is the platform-backed implementation.
 */
interface ConnectivitySource {
    /** True when the active network costs per byte (cellular, metered Wi-Fi, etc.). */
    val isMetered: Boolean
}
