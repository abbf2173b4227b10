package com.velvavo.bailiwick

import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.velvavo.bailiwick.diagnostics.CrashHandler
import com.velvavo.bailiwick.diagnostics.CrashReport
import com.velvavo.bailiwick.diagnostics.CrashReportStore
import com.velvavo.bailiwick.models.iroh.NetworkStandard
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.viewmodels.BailiwickViewModel
import com.velvavo.bailiwick.viewmodels.BailwickViewModelFactory
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app's one activity: it hosts the navigation graph, starts the core through
 * [BailiwickInit] and reports how that goes in [initState].
 */
class BailiwickActivity : AppCompatActivity() {

    /** Set once [initState] is [InitState.Ready]. */
    lateinit var bwModel: BailiwickViewModel
        private set

    private val state = MutableStateFlow<InitState>(InitState.Loading)
    val initState: Flow<InitState> = state

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        installCrashHandler()
        setContentView(R.layout.activity_main)
        initialize()
    }

    /** Start the core, or start it again after a failure. */
    fun initialize() {
        state.value = InitState.Loading
        lifecycleScope.launch {
            try {
                val bw = withContext(Dispatchers.IO) { BailiwickInit.ensure(applicationContext) }
                bwModel = ViewModelProvider(
                    this@BailiwickActivity,
                    BailwickViewModelFactory(applicationContext, bw.network, bw.iroh, bw.keyring, bw.db),
                )[BailiwickViewModel::class.java]
                // Sync runs for an account only; sign-up starts it for a new one.
                if (withContext(Dispatchers.IO) { bw.network.accountExists() }) {
                    GossipService.start(this@BailiwickActivity)
                }
                state.value = InitState.Ready
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Could not start: ${e.javaClass.simpleName}")
                Logs.d(TAG, "Could not start", e)
                state.value = InitState.Failed(e)
            }
        }
    }

    private fun installCrashHandler() {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        if (previous is CrashHandler) return
        val store = CrashReportStore(File(filesDir, CrashReportStore.DIR_NAME))
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(store, previous) { throwable ->
            CrashReport(
                BuildConfig.VERSION_NAME,
                BuildConfig.VERSION_CODE,
                NetworkStandard.VERSION,
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT,
                Build.MODEL,
                System.currentTimeMillis(),
                CrashReport.stackTraceOf(throwable),
                emptyList(),
            )
        })
    }

    private companion object {
        const val TAG = "BailiwickActivity"
    }
}
