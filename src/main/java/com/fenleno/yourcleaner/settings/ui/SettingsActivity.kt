/*
 * Runs the settings screen, where each row shows a value read from ReminderSettings and routes
 * taps back through the activity's single onClick, which dispatches on the tapped view's id.
 * onCreate binds every row once. onResume rebinds the language and ignore-list rows so that
 * changes made in the activities they open appear on return. Switch rows each get an
 * ItemCheckedListener holding the row id; it saves the new state, logs an analytics event and, for
 * the notification row, shows or cancels the status notification. settingsConfig must be assigned
 * before initViews runs, because binding the switches reads it.
 */
package com.fenleno.yourcleaner.settings.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.AppConstants
import com.fenleno.yourcleaner.base.CleanBooster
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager
import com.fenleno.yourcleaner.base.analytics.EventNames
import com.fenleno.yourcleaner.base.settings.ReminderSettings
import com.fenleno.yourcleaner.base.permission.LanguageSupport
import com.fenleno.yourcleaner.base.permission.ToolbarHelper
import com.fenleno.yourcleaner.clean.manager.IgnoredAppManager
import com.fenleno.yourcleaner.home.notification.NotificationHelper
import com.fenleno.yourcleaner.settings.ignore.IgnoredAppListActivity
import com.matrix.framework.util.ThemeColors
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity

class SettingsActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    /**
     * Holds the most recently built temperature dialog so a Celsius or Fahrenheit tap in onClick
     * can dismiss it. It stays null until the temperature row is first tapped, and each tap
     * replaces it with a new dialog.
     */
    private var tempDialog: AlertDialog? = null
    private lateinit var layoutBack: LinearLayout
    /**
     * Assigned in onCreate before any row is bound; reading it earlier would throw because it is
     * lateinit.
     */
    private lateinit var settingsConfig: ReminderSettings

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settingsConfig = ReminderSettings.getInstance()
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Rebound on every resume so that a language picked in LanguageActivity shows up
        // immediately.
        bindArrowItem(R.id.item_language, getString(R.string.language), LanguageSupport.getCurrentLanguage())
        // The description shows the ignored-app count, e.g. 3 ignored apps gives app_count filled
        // with "3". Passing false shows an arrow instead of a switch and makes the whole row open
        // the ignore list.
        bindSwitchItem(R.id.item_app_ignore, getString(R.string.ignore_list), getString(R.string.app_count, IgnoredAppManager.getInstance().getIgnoredApps().size.toString()), false)
    }

    private fun initViews() {
        layoutBack = findViewById(R.id.layout_back) as LinearLayout
        bindArrowItem(R.id.item_fahrenheit, getString(R.string.temperature_unit), getTempUnitText())
        bindSwitchItem(R.id.item_notification, getString(R.string.notification_toolbar_toggle), getString(R.string.display_notification_toolbar))
        bindSwitchItem(R.id.item_junk_clean_remind, getString(R.string.junk_clean_reminder), getString(R.string.junk_clean_reminder_desc))
        bindSwitchItem(R.id.item_phone_boost_remind, getString(R.string.phone_boost_reminder), getString(R.string.phone_boost_reminder_desc))
        bindSwitchItem(R.id.item_cpu_cooler_remind, getString(R.string.cpu_reminder), getString(R.string.cpu_reminder_desc))
        // Shortcut mode ignores the empty description: only the create icon is clickable, not the
        // row.
        bindArrowItem(R.id.item_shortcut_boost, getString(R.string.phone_boost), "", true)
        layoutBack.setOnClickListener(this)

    }

    /**
     * Expects each row layout to contain tv_name, tv_desc and img_create children; the casts throw
     * if one is missing. Calling it again on the same row just overwrites the text and listener,
     * which is how onClick refreshes the temperature row after a choice.
     */
    private fun bindArrowItem(layoutId: Int, title: String, desc: String, isCreateShortcut: Boolean = false) {
        val rootView = findViewById(layoutId) as View
        val tvName = rootView.findViewById(R.id.tv_name) as TextView
        val tvDesc = rootView.findViewById(R.id.tv_desc) as TextView
        val imgCreate = rootView.findViewById(R.id.img_create) as ImageView
        tvName.text = title
        if (isCreateShortcut) {
            val rootLayoutParam = rootView.layoutParams
            // Shortcut rows are forced to 70dp tall because they have no description line.
            rootLayoutParam.height = ThemeColors.dpToPx(this, 70)
            rootView.layoutParams = rootLayoutParam

            imgCreate.visibility = View.VISIBLE
            tvDesc.visibility = View.GONE
            imgCreate.setOnClickListener(this)
        } else {
            imgCreate.visibility = View.GONE
            tvDesc.visibility = View.VISIBLE
            tvDesc.text = desc
            rootView.setOnClickListener(this)
        }
    }

    /**
     * A switch row shows its saved state, while an arrow row hides the switch and becomes
     * clickable as a whole. The checked listener is attached in both cases, even when the switch
     * is hidden.
     */
    private fun bindSwitchItem(layoutId: Int, title: String, desc: String, isShowSwitch: Boolean = true) {
        val rootView = findViewById(layoutId) as View
        val tvName = rootView.findViewById(R.id.tv_name) as TextView
        val tvDesc = rootView.findViewById(R.id.tv_desc) as TextView
        val switchButton = rootView.findViewById(R.id.bt_switch) as SwitchCompat
        val imgRight = rootView.findViewById(R.id.img_right) as ImageView
        if (isShowSwitch) {
            switchButton.visibility = View.VISIBLE
            imgRight.visibility = View.GONE
            // On the first bind the listener is not attached yet, so loading the saved state here
            // does not cause a write.
            switchButton.isChecked = isItemChecked(layoutId)
        } else {
            switchButton.visibility = View.GONE
            imgRight.visibility = View.VISIBLE
        }
        tvName.text = title
        tvDesc.text = desc
        if (!isShowSwitch) {
            rootView.setOnClickListener(this)
        }
        switchButton.setOnCheckedChangeListener(ItemCheckedListener(layoutId))
    }

    /**
     * Maps a row id to its stored flag; ids without a flag, such as the ignore-list row, read as
     * false.
     */
    private fun isItemChecked(itemId: Int): Boolean {
        return when (itemId) {
            R.id.item_cpu_cooler_remind -> settingsConfig.isCpuReminderEnabled()
            R.id.item_junk_clean_remind -> settingsConfig.isJunkCleanReminderEnabled()
            R.id.item_notification -> settingsConfig.isNotificationEnabled()
            R.id.item_phone_boost_remind -> settingsConfig.isPhoneBoostReminderEnabled()
            else -> false
        }
    }

    /**
     * Builds a new dialog on each call, with the radio of the current unit checked. Taps on either
     * option reach onClick through the ids layout_c and layout_f. Cancelling by back or by an
     * outside touch leaves the setting unchanged.
     */
    private fun showTempDialog() {
        val dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_temp_choice, null, false)
        val layoutC = dialogView.findViewById(R.id.layout_c) as View
        val layoutF = dialogView.findViewById(R.id.layout_f) as View

        val isFahrenheit = settingsConfig.isFahrenheit()
        updateTempOption(layoutC, !isFahrenheit)
        updateTempOption(layoutF, isFahrenheit)
        layoutC.setOnClickListener(this)
        layoutF.setOnClickListener(this)

        tempDialog = AlertDialog.Builder(this).setView(dialogView).create()
        tempDialog?.setCanceledOnTouchOutside(true)
        tempDialog?.setCancelable(true)
        tempDialog?.show()

    }

    /**
     * The label comes from the root's id; a root with any other id keeps its existing label and
     * only its radio state changes.
     */
    private fun updateTempOption(root: View, checked: Boolean) {
        val tvCategory = root.findViewById(R.id.tv_category) as TextView
        val radioButton = root.findViewById(R.id.radio_bt) as RadioButton
        radioButton.isChecked = checked
        when (root.id) {
            R.id.layout_c -> tvCategory.text = getString(R.string.celsius_sign)
            R.id.layout_f -> tvCategory.text = getString(R.string.fahrenheit_sign)
        }
    }

    private fun getTempUnitText(): String {

        return if (settingsConfig.isFahrenheit()) {
            getString(R.string.fahrenheit_sign)
        } else {
            getString(R.string.celsius_sign)
        }
    }

    /**
     * A null view matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.layout_back -> finish()
            R.id.item_language -> {
                AnalyticsManager.getLazyInstance().trackEvent(EventNames.clickLanguageOnSettings)
                startActivity(Intent(this, LanguageActivity::class.java))
            }
            R.id.item_fahrenheit -> showTempDialog()
            R.id.item_app_ignore -> {
                AnalyticsManager.getLazyInstance().trackEvent(EventNames.ignoreAppFromSettings)
                startActivity(Intent(this, IgnoredAppListActivity::class.java))
            }
            // Saves the choice first, then rewrites the row text directly, since the dialog does
            // not trigger a rebind of the row.
            R.id.layout_c -> {
                settingsConfig.setFahrenheit(false)
                bindArrowItem(R.id.item_fahrenheit, getString(R.string.temperature_unit), getString(R.string.celsius_sign))
                tempDialog?.dismiss()
            }
            R.id.layout_f -> {
                settingsConfig.setFahrenheit(true)
                bindArrowItem(R.id.item_fahrenheit, getString(R.string.temperature_unit), getString(R.string.fahrenheit_sign))
                tempDialog?.dismiss()
            }
            // The shortcut is created with the phone boost label as its name.
            R.id.img_create -> ToolbarHelper.createShortcut(getString(R.string.phone_boost))
        }
    }

    /**
     * One instance is created per switch row; the captured id selects which setting to write and
     * which events to log.
     */
    inner class ItemCheckedListener(private val itemId: Int) : CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
            // Only changes made by the user's touch are applied; others are reverted.
            if (button != null && !button.isPressed) {
                // Returning here skips both saving and logging, so only a change from the user's
                // touch reaches the settings.
                button.isChecked = !isChecked
                return
            }
            // The row ids not listed here, including the ignore-list row, make no change.
            when (itemId) {
                R.id.item_cpu_cooler_remind -> {
                    settingsConfig.setCpuReminderEnabled(isChecked)
                    if (isChecked) {
                        AnalyticsManager.getLazyInstance().trackEvent(EventNames.coolerReminderTurnOn)
                    } else {
                        AnalyticsManager.getLazyInstance().trackEvent(EventNames.coolerReminderTurnOff)
                    }
                }
                R.id.item_junk_clean_remind -> {
                    settingsConfig.setJunkCleanReminderEnabled(isChecked)
                    if (isChecked) {
                        AnalyticsManager.getLazyInstance().trackEvent(EventNames.junkReminderTurnOn)
                    } else {
                        AnalyticsManager.getLazyInstance().trackEvent(EventNames.junkReminderTurnOff)
                    }
                }
                R.id.item_notification -> {
                    settingsConfig.setNotificationEnabled(isChecked)
                    if (isChecked) {
                        // Turning the toggle on shows the status notification right away instead
                        // of waiting for another trigger.
                        NotificationHelper.showStatusNotification()
                        AnalyticsManager.getLazyInstance().trackEvent(EventNames.notificationTurnOn)
                    } else {
                        // The toolbar notification is cancelled using the application context, its
                        // fixed notification id and the default channel, so it disappears as soon
                        // as the switch is turned off.
                        NotificationHelper.cancelNotification(CleanBooster.getAppContext(), AppConstants.getToolbarNotificationId(), NotificationHelper.getDefaultChannelId())
                        AnalyticsManager.getLazyInstance().trackEvent(EventNames.notificationTurnOff)
                    }
                }
                R.id.item_phone_boost_remind -> {
                    settingsConfig.setPhoneBoostReminderEnabled(isChecked)
                    if (isChecked) {
                        AnalyticsManager.getLazyInstance().trackEvent(EventNames.boostReminderTurnOn)
                    } else {
                        AnalyticsManager.getLazyInstance().trackEvent(EventNames.boostReminderTurnOff)
                    }
                }
            }
        }

    }
}
