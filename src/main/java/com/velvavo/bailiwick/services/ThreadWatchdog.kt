package com.velvavo.bailiwick.services

/**
 * Watches the app process's threads and names the ones that hog the CPU.
 *
 * Each sample carries every thread's cumulative CPU ticks; the delta
 * between samples becomes a percentage of wall-clock time. A thread that
 * averages above [stuckPercent] for [stuckMinutes] samples in a row is
 * reported as stuck.
 *
 * [sample] is fed plain data and hands back a reading; it does no IO itself.
 */
class ThreadWatchdog(
	val clockTicksPerSecond: Long,
	private val intervalMs: Long = INTERVAL_MS,
	private val stuckPercent: Int = STUCK_PERCENT,
	stuckMinutes: Int = STUCK_MINUTES,
) {

	/**
	 * Samples a thread must stay saturated before it counts as stuck.
	 *
	 * Volatile so a change made while the watchdog runs is seen by the
	 * next sample.
	 */
	@Volatile
	var stuckMinutes: Int = stuckMinutes

	private var last: Map<ThreadKey, ThreadStat> = emptyMap()
	private var lastAt: Long? = null
	private val streaks = HashMap<ThreadKey, Streak>()

	/**
	 * Feeds one reading of the process's threads.
	 *
	 * When [paused] is set, the streaks are cleared and the sample is not
	 * counted towards any of them.
	 */
	@Synchronized
	fun sample(at: Long, threads: List<ThreadStat>, paused: Boolean): WatchdogSample {
		val before = last
		val beforeAt = lastAt
		val elapsed = beforeAt?.let { at - it }

		// The next tick measures forward from this one.
		last = threads.associateBy { it.key }
		lastAt = at

		// A thread that exited cannot still be stuck.
		streaks.keys.retainAll(last.keys)

		// The first sample has no baseline, and a clock that stood still or went back gives no
		// usable interval. Either way nothing is reported, but the readings above become the
		// baseline.
		if (elapsed == null || elapsed <= 0) return WatchdogSample(emptyList(), null)

		// A thread that is new since the last sample has no baseline and is skipped. A count that
		// went down is clamped to 0.
		val deltas = threads.mapNotNull { thread ->
			val then = before[thread.key] ?: return@mapNotNull null
			thread to (thread.cpuTicks - then.cpuTicks).coerceAtLeast(0)
		}

		// CPU seconds used since the last sample.
		val breakdown = deltas.map { (thread, ticks) ->
			ThreadUsage(thread.tid, thread.name, ticks.toDouble() / clockTicksPerSecond)
		}

		if (paused) {
			streaks.clear()
			return WatchdogSample(breakdown, null)
		}

		// A gap longer than GAP_FACTOR intervals is treated as a wake from
		// suspend, not a busy loop: the breakdown is reported but no streak
		// is touched.
		if (elapsed > intervalMs * GAP_FACTOR) {
			// Streaks are neither extended nor cleared, so they resume at the next regular sample.
			return WatchdogSample(breakdown, null)
		}

		var confirmed: StuckThread? = null
		for ((thread, ticks) in deltas) {
			// A thread at exactly stuckPercent does not count as saturated.
			if (percent(ticks, elapsed) <= stuckPercent) {
				// It backed off: not stuck.
				streaks.remove(thread.key)
				continue
			}

			// Accumulate ticks and time so the reported percentage is the
			// average over the whole streak.
			val streak = streaks.getOrPut(thread.key) { Streak() }
			streak.samples += 1
			streak.ticks += ticks
			streak.ms += elapsed

			// If stuckMinutes is 1 or less, the first saturated sample reports the thread.
			if (streak.samples >= stuckMinutes) {
				val offender = StuckThread(
					tid = thread.tid,
					name = thread.name,
					percent = percent(streak.ticks, streak.ms),
					minutes = streak.samples,
				)
				// The report gets the worst offender, not the first hit.
				if (confirmed == null || offender.percent > confirmed.percent) {
					confirmed = offender
				}
				// Resetting the streak means the same thread needs another full run before it is
				// reported again.
				streaks.remove(thread.key)
			}
		}

		return WatchdogSample(breakdown, confirmed)
	}

	/**
	 * For example, with 100 ticks per second, 6000 ticks over 60_000 ms gives 6000 × 100000 / 100
	 * / 60000 = 100, which is one full core.
	 */
	private fun percent(ticks: Long, elapsedMs: Long): Double =
		ticks * 100_000.0 / clockTicksPerSecond / elapsedMs

	private class Streak(var samples: Int = 0, var ticks: Long = 0, var ms: Long = 0)

	companion object {
		/** One sample a minute. */
		const val INTERVAL_MS = 60_000L

		/** Percent of one core a thread must average over a sample to count as saturated. */
		const val STUCK_PERCENT = 90

		/** Consecutive saturated samples before a thread counts as stuck. */
		const val STUCK_MINUTES = 10

		/** Samples later than this many intervals are treated as a wake from suspend. */
		const val GAP_FACTOR = 2
	}
}
