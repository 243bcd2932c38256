/*
 * Builds a device-info screen: onCreate binds the two row containers, caches three label strings,
 * then fills one list with label/value text rows and the other with progress rows for temperature,
 * RAM and SD card. Each progress row is built by addProgressItem, which picks its icon and button
 * action by comparing the row's label with the cached labels, so loadLabels must run before
 * populateItems. The temperature row alone starts a background loop that re-reads
 * CpuInfo.temperature about once per pass and posts the new value to the UI until onDestroy sets
 * the shared destroyed flag.
 */
package com.fenleno.yourcleaner.device.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.CleanBooster
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager
import com.fenleno.yourcleaner.base.analytics.EventNames
import com.fenleno.yourcleaner.base.settings.ReminderSettings
import com.fenleno.yourcleaner.base.permission.SizeFormatter
import com.fenleno.yourcleaner.base.permission.StorageInfo
import com.fenleno.yourcleaner.boost.cpu.ui.CpuCoolerActivity
import com.fenleno.yourcleaner.boost.memory.ui.PhoneBoostActivity
import com.fenleno.yourcleaner.device.CpuInfo
import com.fenleno.yourcleaner.device.DisplayInfo
import com.matrix.framework.utils.ResourceColors
import com.matrix.framework.util.ThemeColors
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shows device specs and lets the user open the CPU cooler and phone boost
 * from the progress rows.
 */
class DeviceInfoActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    /**
     * Back button area; its clicks reach onClick because the activity registers itself as the
     * listener.
     */
    private lateinit var layoutBack: LinearLayout
    /**
     * Containers that rows are appended to, in the order the add calls run.
     */
    private lateinit var layoutTextItemList: LinearLayout
    private lateinit var layoutProgressItemList: LinearLayout

    /**
     * Localized labels read once; addProgressItem compares typeName with these by string equality
     * to choose a row's icon and action.
     */
    private lateinit var typeTemperature: String
    private lateinit var typeRam: String
    private lateinit var typeSDCard: String

    /** Set to true in onDestroy so the recurring temperature poll exits. */
    private val destroyed = AtomicBoolean(false)

    override fun getLayoutId(): Int = R.layout.activity_device_info

    /**
     * Order matters: populateItems reads the lateinit views and labels, so running it first would
     * throw UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViews()
        loadLabels()
        populateItems()
    }

    /**
     * Sets the flag that the temperature loop checks at the top of each pass, so the loop ends on
     * its next pass.
     */
    override fun onDestroy() {
        destroyed.set(true)
        super.onDestroy()
    }

    private fun bindViews() {
        layoutBack = findViewById(R.id.layout_back)
        layoutTextItemList = findViewById(R.id.layout_text_item_list)
        layoutProgressItemList = findViewById(R.id.layout_progress_item_list)
        layoutBack.setOnClickListener(this)
    }

    private fun loadLabels() {
        typeTemperature = getString(R.string.temperature)
        typeRam = getString(R.string.ram)
        typeSDCard = getString(R.string.sd_card)
    }

    /**
     * Rows appear in the order added here; both lists are filled once, and only the temperature
     * progress row changes afterwards.
     */
    private fun populateItems() {
        // ---- text rows (label / value) ----
        addTextItem(getString(R.string.my_phone), Build.MODEL, isValueHighlighted = true)
        addTextItem(getString(R.string.cpu), CpuInfo.summary)
        addTextItem(getString(R.string.ram),
            SizeFormatter.format(StorageInfo.getTotalRam()))
        addTextItem(getString(R.string.storage),
            SizeFormatter.format(StorageInfo.getTotalStorage(true)))
        addTextItem(getString(R.string.resolution), DisplayInfo.INSTANCE.getScreenResolution(this))
        addTextItem(getString(R.string.android_version), Build.VERSION.RELEASE)

        // ---- progress rows ----
        val temperature = CpuInfo.temperature
        // The raw Celsius reading becomes the bar progress, while the text shows it through
        // getTemperatureText.
        addProgressItem(
            typeName = typeTemperature,
            progress = temperature,
            progressText = getString(R.string.cpu_with_temp, getTemperatureText(temperature)),
            buttonText = getString(R.string.cool_down)
        )

        val totalRam = StorageInfo.getTotalRam()
        val availRam = StorageInfo.getAvailableRam(CleanBooster.getAppContext())
        // Used fraction times 10000, then divided by 100, is a truncated percent: total 8000 and
        // available 2000 give 6000/8000 = 0.75, then 7500, then 75. The float division stops the
        // fraction from truncating to 0.
        val ramPercent = ((totalRam - availRam).toFloat() / totalRam * 10000 / 100).toInt()
        addProgressItem(
            typeName = typeRam,
            progress = ramPercent,
            progressText = SizeFormatter.format(totalRam - availRam) +
                " / " + SizeFormatter.format(totalRam),
            buttonText = getString(R.string.boost)
        )

        val totalSd = StorageInfo.getSdTotal()
        val availSd = StorageInfo.getSdAvailable()
        // Same percent formula for the SD card: total 64 and available 16 give 48/64 = 0.75, which
        // becomes 75.
        val sdPercent = ((totalSd - availSd).toFloat() / totalSd * 10000 / 100).toInt()
        addProgressItem(
            typeName = typeSDCard,
            progress = sdPercent,
            progressText = SizeFormatter.format(totalSd - availSd) +
                " / " + SizeFormatter.format(totalSd),
            buttonText = getString(R.string.clean)
        )
    }

    /**
     * Converts only when the reminder setting asks for Fahrenheit, and truncates the result: 40 °C
     * gives 40 × 1.8 + 32 = 104.
     */
    private fun getTemperatureText(celsius: Int): String {
        return if (ReminderSettings.getInstance().isFahrenheit) {
            ((celsius * 1.8f) + 32).toInt().toString() + getString(R.string.fahrenheit_sign)
        } else {
            celsius.toString() + getString(R.string.celsius_sign)
        }
    }

    private fun addTextItem(name: String,
                            detail: String,
                            isValueHighlighted: Boolean = false) {
        // Inflated against the list but not attached, so the row gets layout params from that
        // parent before addView attaches it.
        val itemView = LayoutInflater.from(this).inflate(
            R.layout.item_device_info_text, layoutTextItemList, false)

        val tvName = itemView.findViewById<TextView>(R.id.tv_item_name)
        val tvDetail = itemView.findViewById<TextView>(R.id.tv_item_detail)
        tvName.text = name
        tvDetail.text = detail

        // Only the phone-model row passes true; its value is restyled with a scaled 18 size, the
        // special text color and sans-serif.
        if (isValueHighlighted) {
            tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ThemeColors.getScaledSize(this, 18f))
            tvDetail.setTextColor(ResourceColors.getColor(this, R.color.special_text_color))
            tvDetail.typeface = Typeface.SANS_SERIF
        }

        layoutTextItemList.addView(itemView)
    }

    private fun addProgressItem(typeName: String,
                                progress: Int,
                                progressText: String,
                                buttonText: String) {
        val itemView = LayoutInflater.from(this).inflate(
            R.layout.item_device_info_progressbar, layoutProgressItemList, false)

        val tvType = itemView.findViewById<TextView>(R.id.tv_type)
        val tvProgressText = itemView.findViewById<TextView>(R.id.tv_progress_text)
        val tvButton = itemView.findViewById<TextView>(R.id.tv_btn)
        val imgIcon = itemView.findViewById<ImageView>(R.id.img_icon)
        val pbItem = itemView.findViewById<ProgressBar>(R.id.pb_item)

        tvType.text = typeName
        tvButton.text = buttonText
        tvProgressText.text = progressText
        pbItem.progress = progress

        tvButton.isEnabled = true
        tvButton.isClickable = true

        // Branches are tested in order against the cached labels; a typeName that matches none
        // keeps the layout's default icon and a button with no listener.
        when (typeName) {
            typeTemperature -> {
                imgIcon.setImageResource(R.mipmap.ic_deviceinfo_cooler)
                tvButton.setOnClickListener {
                    AnalyticsManager.getInstance().trackEvent(
                        EventNames.deviceClickDown)
                    startActivity(Intent(this, CpuCoolerActivity::class.java))
                }
                // Refresh the temperature row every second until the activity is destroyed.
                doAsync {
                    // The flag is checked before each pause, so the loop stops on the first pass
                    // after onDestroy; each pass posts one refresh through uiThread.
                    while (true) {
                        if (destroyed.get()) break
                        ResourceColors.pause(1000)
                        uiThread {
                            // The bar takes the raw temperature reading directly, as at creation.
                            val temperature = CpuInfo.temperature
                            val text = getString(
                                R.string.cpu_with_temp, getTemperatureText(temperature))
                            pbItem.progress = temperature
                            tvProgressText.text = text
                        }
                    }
                }
            }
            typeRam -> {
                imgIcon.setImageResource(R.mipmap.ic_deviceinfo_ram)
                tvButton.setOnClickListener {
                    AnalyticsManager.getInstance().trackEvent(
                        EventNames.deviceClickBoost)
                    startActivity(Intent(this, PhoneBoostActivity::class.java))
                }
            }
            typeSDCard -> {
                imgIcon.setImageResource(R.mipmap.ic_deviceinfo_sdcard)
                // The SD card row has no action: its button is hidden and given the shared
                // do-nothing listener.
                tvButton.visibility = View.GONE
                tvButton.setOnClickListener(NoOpClickListener)
            }
        }

        // Replaces the inflated params to add a top margin of ThemeColors.toPx(this, 8) between
        // progress rows.
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, ThemeColors.toPx(this, 8), 0, 0)
        itemView.layoutParams = layoutParams

        layoutProgressItemList.addView(itemView)
    }

    /**
     * Only the back area is registered with this listener; a null view or any other id does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_back -> finish()
        }
    }
}
