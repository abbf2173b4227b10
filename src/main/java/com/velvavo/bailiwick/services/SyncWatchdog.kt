package com.velvavo.bailiwick.services

import android.content.Context
import android.os.Process
import android.os.SystemClock
import android.system.Os
import android.system.OsConstants
import android.util.Log
import com.velvavo.bailiwick.util.Logs
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Drives the starvation watchdog: every minute it reads the process CPU ticks and samples
 * the per-thread usage, feeds the usage to the metrics, and — when a thread is stuck —
 * records the incident, logs it and, if [restartOnStuck] is set, restarts the process.
 *
 * [restartOnStuck] gates the restart only: false records the incident and keeps the
 * process running. Both modes feed the metrics. Volatile so another thread can flip it
 * while the sampling coroutine reads it.
 */
class SyncWatchdog internal constructor(
    internal val detector: ThreadWatchdog,
    private val metrics: WatchdogMetrics,
    private val threads: ThreadStatSource,
    private val process: ProcessCpuSource,
    private val processCounter: ProcessCpuCounter,
    private val transcoding: () -> Boolean,
    private val awakeMs: () -> Long,
    private val uptimeMs: () -> Long,
    private val restart: () -> Unit,
    private val now: () -> Long = System::currentTimeMillis,
    private val log: (StuckThread, Boolean) -> Unit = { stuck, restarting ->
        Log.w(
            TAG,
            "Thread ${stuck.name} (tid ${stuck.tid}) at ${"%.0f".format(stuck.percent)}% " +
                "for ${stuck.minutes} min: ${if (restarting) "restarting" else "recorded only"}",
        )
    },
    private val failed: (Exception) -> Unit = { e ->
        Log.w(TAG, "Watchdog tick failed: ${e.javaClass.simpleName}")
        Logs.d(TAG, "Watchdog tick failure", e)
    },
) {
    @Volatile
    var restartOnStuck = true

    /**
     * One sampling pass: feed the metrics their usage, and act on a stuck thread.
     * Returns the incident, if any.
     */
    fun tick(): WatchdogIncident? {
        val procTicks = process.read()
        val result = detector.sample(awakeMs(), threads.read(), transcoding())
        val processCpuSeconds =
            if (procTicks == null) 0.0
            else processCounter.delta(procTicks).toDouble() / detector.clockTicksPerSecond
        metrics.addUsage(result.usage, processCpuSeconds)

        // Metrics are fed on every tick; only a stuck thread goes further.
        val stuck = result.stuck ?: return null
        // Read the volatile flag once so the action, the log and the restart agree.
        val restarting = restartOnStuck
        val incident =
            WatchdogIncident(
                wallTime = now(),
                threadName = stuck.name,
                tid = stuck.tid,
                cpuPercent = stuck.percent,
                minutesStuck = stuck.minutes,
                uptimeMs = uptimeMs(),
                action = if (restarting) WatchdogAction.RESTARTED else WatchdogAction.RECORDED_ONLY,
            )
        // Record and log come before restart(), because the default restart kills the process and
        // nothing after it runs; the incident is returned only when restart() returns.
        metrics.record(incident)
        log(stuck, restarting)
        if (restarting) restart()
        return incident
    }

    /**
     * A tick failure must not end the sampling loop.
     */
    fun safeTick(): WatchdogIncident? {
        return try {
            tick()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            failed(e)
            null
        }
    }

    // The first tick runs at once. delay() is the suspension point where cancellation ends the
    // loop.
    fun start(scope: CoroutineScope): Job =
        scope.launch {
            while (isActive) {
                safeTick()
                // Sample once a minute.
                delay(ThreadWatchdog.INTERVAL_MS)
            }
        }

    companion object {
        private const val TAG = "SyncWatchdog"

        /**
         * One counter is shared by every watchdog built by of().
         */
        private val defaultProcessCounter = ProcessCpuCounter()

        /**
         * awakeMs uses uptimeMillis, which stops during deep sleep. uptimeMs uses elapsedRealtime,
         * which includes sleep.
         */
        fun of(context: Context): SyncWatchdog =
            SyncWatchdog(
                detector =
                    ThreadWatchdog(
                        clockTicksPerSecond = Os.sysconf(OsConstants._SC_CLK_TCK),
                    ),
                metrics = WatchdogMetrics.of(context),
                threads = ProcThreadStats(),
                process = ProcProcessCpu(),
                processCounter = defaultProcessCounter,
                transcoding = {
                    TranscodeService.tracker.state.value is TranscodeState.Running
                },
                awakeMs = { SystemClock.uptimeMillis() },
                uptimeMs = {
                    SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()
                },
                restart = { Process.killProcess(Process.myPid()) },
            )
    }
}
