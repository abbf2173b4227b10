package com.velvavo.bailiwick

/**
 * Where the start of the app's core stands, as [BailiwickActivity.initState] reports it.
 */
sealed class InitState {
    /** [BailiwickInit.ensure] is running. */
    object Loading : InitState()

    /** The core is up: [Bailiwick.instance] and the activity's view model can be used. */
    object Ready : InitState()

    /** The start failed with [error]; a retry starts it again. */
    data class Failed(val error: Throwable) : InitState()
}
