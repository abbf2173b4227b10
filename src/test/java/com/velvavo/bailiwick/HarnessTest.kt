package com.velvavo.bailiwick

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import com.velvavo.bailiwick.databinding.ItemSettingsToggleBindingImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HarnessTest {
    @Test
    fun settingsToggleRowBindsItsViewsByTheCommittedIds() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val root = LayoutInflater.from(context).inflate(R.layout.item_settings_toggle, null)
        val binding = ItemSettingsToggleBindingImpl(null, root)

        assertSame(root.findViewById(R.id.switch_value), binding.switchValue)
        assertSame(root.findViewById(R.id.txt_title), binding.txtTitle)
        assertSame(root.findViewById(R.id.txt_summary), binding.txtSummary)
        assertEquals("Bailiwick", context.getString(R.string.app_name))
    }
}
