package com.velvavo.bailiwick

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.velvavo.bailiwick.diagnostics.CrashHandler
import com.velvavo.bailiwick.diagnostics.CrashReport
import com.velvavo.bailiwick.diagnostics.CrashReportConsent
import com.velvavo.bailiwick.diagnostics.CrashReportStore
import com.velvavo.bailiwick.diagnostics.CrashReports
import com.velvavo.bailiwick.models.iroh.NetworkStandard
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.util.NotificationLaunch
import com.velvavo.bailiwick.viewmodels.BailiwickViewModel
import com.velvavo.bailiwick.viewmodels.BailwickViewModelFactory
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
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
        // Only a fresh start replays a notification's tap; a recreated activity has its back stack.
        if (savedInstanceState == null) replayNotification(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        replayNotification(intent)
    }

    /**
     * Open the screens a notification's tap names, once the core is ready and the splash screen
     * has moved on.
     */
    private fun replayNotification(intent: Intent?) {
        val steps = NotificationLaunch.steps(intent)
        if (steps.isEmpty()) return
        lifecycleScope.launch {
            state.first { it is InitState.Ready }
            val nav = (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
            // The splash screen moves on by itself once ready; the steps go on top of where it goes.
            nav.currentBackStackEntryFlow.first { it.destination.id != R.id.splashFragment }
            for (step in steps) {
                nav.navigate(step.destination, step.args)
            }
        }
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
                offerCrashReport(bw)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Could not start: ${e.javaClass.simpleName}")
                Logs.d(TAG, "Could not start", e)
                state.value = InitState.Failed(e)
            }
        }
    }

    /** Sends the last crash's report if the user allows it; asks them the first time one waits. */
    private suspend fun offerCrashReport(bw: Bailiwick) {
        val settings = Settings.of(this)
        if (settings.crashReportConsent != CrashReportConsent.UNASKED) return CrashReports.sendPending(bw, settings)
        val store = CrashReportStore(File(filesDir, CrashReportStore.DIR_NAME))
        if (withContext(Dispatchers.IO) { store.pending() } == null) return
        AlertDialog.Builder(this)
            .setTitle(R.string.crash_reports_prompt_title)
            .setMessage(R.string.crash_reports_prompt_message)
            .setPositiveButton(R.string.crash_reports_prompt_allow) { _, _ ->
                settings.crashReportConsent = CrashReportConsent.ALLOWED
                CrashReports.sendPending(bw, settings)
            }
            .setNegativeButton(R.string.crash_reports_prompt_decline) { _, _ ->
                settings.crashReportConsent = CrashReportConsent.DECLINED
            }
            .show()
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
                Logs.excerpt(),
            )
        })
    }

    private companion object {
        const val TAG = "BailiwickActivity"
    }
}
