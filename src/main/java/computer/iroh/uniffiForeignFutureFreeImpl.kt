package computer.iroh

import kotlinx.coroutines.Job

// Releases a foreign future handle and cancels its job if it is still running
internal object uniffiForeignFutureFreeImpl: UniffiForeignFutureFree {
    override fun callback(handle: Long) {
        // The entry is removed whether or not the job has finished.
        val job = uniffiForeignFutureHandleMap.remove(handle) as Job
        if (!job.isCompleted) {
            job.cancel()
        }
    }
}
