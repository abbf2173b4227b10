/*
 * Builds the settings screen at runtime from SettingsCatalog's visible sections: one header per
 * section, then one row per item, with the row's wiring chosen by the item's kind. Each row reads
 * and stores its value through the shared Settings object. Rows that show a value put a refresh
 * closure in one shared list, and each Days, Choice or Action edit reruns all of them. Work that
 * needs the Bailiwick instance goes through onBailiwick, which runs it on the IO dispatcher and
 * hands the result back on the main thread. That work covers change-steps, after-steps, byte
 * counts and actions. None of it runs while Bailiwick is not initialized.
 */
package com.velvavo.bailiwick.settings

import android.content.Intent
import android.os.Bundle
import android.text.format.Formatter
import android.util.Log
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.ActivitySettingsBinding
import com.velvavo.bailiwick.databinding.ItemSettingsDaysBinding
import com.velvavo.bailiwick.databinding.ItemSettingsHeaderBinding
import com.velvavo.bailiwick.databinding.ItemSettingsToggleBinding
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.util.padForSystemBars
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The app's settings screen. Every row is built from [SettingsCatalog]. */
class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<ActivitySettingsBinding>(this, R.layout.activity_settings)
        binding.root.padForSystemBars()
        binding.toolbar.setNavigationOnClickListener { finish() }

        val settings = Settings.of(this)
        val inflater = LayoutInflater.from(this)
        val container = binding.settingsContainer
        // Each value-showing row registers a refresh here; a value change re-renders all of them.
        val refreshers = mutableListOf<() -> Unit>()

        for ((section, items) in SettingsCatalog.visibleSections()) {
            // Inflating with attachToRoot true appends each row to the container, so inflation
            // order is display order.
            ItemSettingsHeaderBinding.inflate(inflater, container, true).run { txtTitle.setText(section.title) }

            for (item in items) when (item) {
                is SettingItem.Toggle -> ItemSettingsToggleBinding.inflate(inflater, container, true).run {
                    txtTitle.setText(item.titleRes)
                    txtSummary.setText(item.summaryRes)
                    switchValue.setChecked(item.getChecked(settings))
                    switchValue.setOnCheckedChangeListener { buttonView, isChecked ->
                        if (isChecked == item.getChecked(settings)) return@setOnCheckedChangeListener
                        // A confirmation is asked only when switching off an item that has
                        // confirmOffTitleRes; switching on never asks.
                        val confirm = item.confirmOffTitleRes.takeIf { !isChecked }
                        // A change-step that fails leaves the switch as the stored value stands.
                        val shown = { buttonView.isChecked = item.getChecked(settings) }
                        if (confirm == null) {
                            changeToggle(settings, item, isChecked, shown)
                        } else {
                            // OK stores false. Cancel, or backing out of the dialog, puts the
                            // switch back on, since the attempted change was from on to off.
                            AlertDialog.Builder(this@SettingsActivity)
                                .setTitle(item.titleRes)
                                .setMessage(confirm)
                                .setPositiveButton(R.string.ok) { _, _ -> changeToggle(settings, item, false, shown) }
                                .setNegativeButton(R.string.cancel) { _, _ -> buttonView.isChecked = true }
                                .setOnCancelListener { buttonView.isChecked = true }
                                .show()
                        }
                    }
                    // Tapping anywhere on the row flips the switch, so it goes through the same
                    // listener and confirmation.
                    root.setOnClickListener { switchValue.toggle() }
                }

                is SettingItem.Days -> ItemSettingsDaysBinding.inflate(inflater, container, true).run {
                    txtTitle.setText(item.titleRes)
                    txtSummary.setText(item.summaryRes)
                    // The day count picks the plural form and also fills the format argument, so 1
                    // and 7 may read differently.
                    val refresh = { item.getValue(settings).let { days -> txtValue.setText(resources.getQuantityString(R.plurals.setting_days, days, days)) } }
                    refresh()
                    refreshers += refresh
                    root.setOnClickListener {
                        editDays(settings, item) { refreshers.forEach { it() } }
                    }
                }

                is SettingItem.Choice -> ItemSettingsDaysBinding.inflate(inflater, container, true).run {
                    txtTitle.setText(item.titleRes)
                    txtSummary.setText(item.summaryRes)
                    val refresh = { txtValue.setText(item.choices[item.getIndex(settings)]) }
                    refresh()
                    refreshers += refresh
                    root.setOnClickListener {
                        editChoice(settings, item) { refreshers.forEach { it() } }
                    }
                }

                is SettingItem.Screen -> ItemSettingsDaysBinding.inflate(inflater, container, true).run {
                    txtTitle.setText(item.titleRes)
                    txtSummary.setText(item.summaryRes)
                    root.setOnClickListener {
                        startActivity(Intent(this@SettingsActivity, item.launchActivity))
                    }
                }

                is SettingItem.Action -> ItemSettingsDaysBinding.inflate(inflater, container, true).run {
                    txtTitle.setText(item.titleRes)
                    txtSummary.setText(item.summaryRes)
                    root.setOnClickListener {
                        // After confirmation, onRun runs off the main thread. It returns a byte
                        // count, which is formatted into the toast message.
                        AlertDialog.Builder(this@SettingsActivity)
                            .setTitle(item.titleRes)
                            .setMessage(item.confirmMessageRes)
                            .setPositiveButton(R.string.ok) { _, _ ->
                                onBailiwick({ item.onRun(it, settings) }) { bytes ->
                                    Toast.makeText(
                                        this@SettingsActivity,
                                        getString(
                                            R.string.setting_clear_cache_done,
                                            Formatter.formatShortFileSize(this@SettingsActivity, bytes)
                                        ),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    // Rerunning every refresher makes the Bytes rows read their
                                    // sizes again after the action.
                                    refreshers.forEach { it() }
                                }
                            }
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                    }
                }

                // Read off the main thread, and read again whenever the refreshers run.
                is SettingItem.Bytes -> ItemSettingsDaysBinding.inflate(inflater, container, true).run {
                    txtTitle.setText(item.titleRes)
                    txtSummary.setText(item.summaryRes)
                    // Each call launches a new coroutine. If Bailiwick is not initialized, the
                    // value text is left unchanged.
                    val refresh = { onBailiwick({ item.getBytes(it, settings) }) { bytes ->
                        txtValue.setText(Formatter.formatShortFileSize(this@SettingsActivity, bytes))
                    } }
                    refresh()
                    refreshers += refresh
                }
            }
        }
    }

    /**
     * Applies a toggle: either stored directly and followed by its optional after-step, or handed
     * to its change-step, after which the manifest is republished.
     */
    private fun changeToggle(settings: Settings, item: SettingItem.Toggle, enabled: Boolean, failed: () -> Unit) {
        // Without a change-step the value is stored right away. The after-step's result is
        // discarded, and no failure callback or manifest republish happens on this path.
        val change = item.onChanged
        if (change == null) {
            item.setChecked(settings, enabled)
            item.onApply?.let { after -> onBailiwick({ after(it, settings) }) {} }
            return
        }
        // The change-step does the storing. The manifest is republished only if it completes
        // without an exception; otherwise [failed] runs.
        onBailiwick({ change(it, settings, enabled) }, failed) { GossipService.instance?.publishManifest() }
    }

    /**
     * Runs [work] off the main thread, if the bailiwick is initialized, and hands the result back
     * on the main thread for [show]. Cancellation is rethrown and the result dropped; any other
     * failure is logged, and [failed] runs on the main thread.
     */
    private fun <T> onBailiwick(work: suspend (Bailiwick) -> T, failed: () -> Unit = {}, show: (T) -> Unit) {
        // Returning here runs neither show nor failed.
        if (!Bailiwick.isInitialized) return
        val bw = Bailiwick.instance
        lifecycleScope.launch {
            val result = try {
                // lifecycleScope resumes on the main thread, so show and failed may touch views.
                // The scope is cancelled when the activity is destroyed, so results never reach a
                // destroyed screen.
                withContext(Dispatchers.IO) { work(bw) }
            } catch (e: CancellationException) {
                // Cancellation must propagate rather than be treated as a failure that triggers
                // failed.
                throw e
            } catch (e: Exception) {
                // The error log keeps only the exception class name; the full exception goes
                // through Logs.d.
                Log.e(TAG, "Storage setting failed: ${e.javaClass.simpleName}")
                Logs.d(TAG, "Storage setting failed", e)
                failed()
                return@launch
            }
            show(result)
        }
    }

    private fun editChoice(settings: Settings, item: SettingItem.Choice, onChanged: () -> Unit) {
        val labels: Array<CharSequence> = item.choices.map { getString(it) }.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle(item.titleRes)
            .setSingleChoiceItems(labels, item.getIndex(settings)) { dialog, which ->
                dialog.dismiss()
                // Picking the option already stored just closes the dialog: nothing is stored and
                // no after-step runs.
                if (which == item.getIndex(settings)) return@setSingleChoiceItems
                item.setIndex(settings, which)
                // Show the new value right away, and again once the after-step has run.
                onChanged()
                // The after-step runs off the main thread; the second refresh shows any values it
                // changed.
                onBailiwick({ item.onApply(it, settings) }) { onChanged() }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun editDays(settings: Settings, item: SettingItem.Days, onChanged: () -> Unit) {
        val min = item.getMin(settings)
        // A null reference means no upper bound, and the hint then gives only the minimum. The
        // same hint doubles as the dialog message.
        val max = item.getReference(settings)
        val input = EditText(this).apply {
            inputType = android.text.InputType.TYPE_CLASS_NUMBER
            setText(item.getValue(settings).toString())
            selectAll()
            hint = if (max != null) getString(R.string.setting_days_range, min, max)
                   else getString(R.string.setting_days_at_least, min)
        }

        AlertDialog.Builder(this)
            .setTitle(item.titleRes)
            .setMessage(input.hint)
            .setView(input)
            .setPositiveButton(R.string.ok) { _, _ ->
                input.text.toString().toIntOrNull()?.let { days ->
                    val before = item.getValue(settings)
                    item.setValue(settings, days)
                    // As in editChoice: show the new value right away.
                    onChanged()
                    // The stored value is read back and compared, instead of the typed number. So
                    // entering the current value, or any entry that leaves the stored value as it
                    // was, skips both the republish and the after-step.
                    if (item.getValue(settings) != before) {
                        // The manifest is republished before the after-step is launched, not after
                        // it completes.
                        if (item.republishesManifest) GossipService.instance?.publishManifest()
                        onBailiwick({ item.onApply(it, settings) }) { onChanged() }
                    }
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    companion object {
        /**
         * Tag for both log calls in onBailiwick.
         */
        private const val TAG = "SettingsActivity"
    }
}
