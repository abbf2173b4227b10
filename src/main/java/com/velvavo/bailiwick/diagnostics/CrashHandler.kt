package com.velvavo.bailiwick.diagnostics

/**
 * A [Thread.UncaughtExceptionHandler] that records crashes.
 *
 * It collects a [CrashReport], scrubs it, writes it to the store, and then calls through to the
 * previously installed handler, if any. The write happens in a `try` so that no failure here can
 * stop that hand-off, or mask the original throwable with one about diagnostics.
 */
class CrashHandler(
    private val store: CrashReportStore,
    private val previous: Thread.UncaughtExceptionHandler?,
    private val collect: (Throwable) -> CrashReport,
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // Catching Throwable covers failures in collect, scrub and save alike, so none of them can
        // stop the hand-off below.
        try {
            store.save(collect(throwable).scrubbed(CrashScrubber()))
        } catch (failure: Throwable) {
            // Only the failure's class name is printed, so no report content reaches stderr.
            System.err.println(
                "Crash report not written: ${failure.javaClass.simpleName}",
            )
        }
        // Reached whether or not the save worked; with no previous handler, nothing more happens.
        previous?.uncaughtException(thread, throwable)
    }
}
