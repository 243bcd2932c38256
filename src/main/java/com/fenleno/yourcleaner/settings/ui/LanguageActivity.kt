/*
 * Lists selectable languages in a RecyclerView, pairing display names and codes from two resource
 * arrays by index. The adapter keeps a per-position checked map, seeded on first bind from the
 * stored language code. Tapping an unchecked row marks it as the only checked one and refreshes
 * the list. If the code is supported, it is stored, the status notification is rebuilt when
 * enabled, and a language-changed message is sent; the activity then finishes either way.
 */
package com.fenleno.yourcleaner.settings.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.AppConfig
import com.fenleno.yourcleaner.base.CleanBooster
import com.fenleno.yourcleaner.base.settings.LanguageSettings
import com.fenleno.yourcleaner.base.settings.ReminderSettings
import com.fenleno.yourcleaner.base.permission.LanguageSupport
import com.fenleno.yourcleaner.home.notification.NotificationHelper
import com.matrix.framework.message.MessageBus
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity

class LanguageActivity : DarkmagicAppCompatActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_language
    }

    private lateinit var languageList: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        findViewById<View>(R.id.layout_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }

        })
        languageList = findViewById(R.id.rv_language_list)
        // Row count comes from fixed resource arrays, so the list size never changes while shown.
        languageList.setHasFixedSize(true)
        languageList.isNestedScrollingEnabled = false

        languageList.layoutManager = LinearLayoutManager(this)
        // The adapter keeps this activity as its context; the row click handler casts it back to
        // LanguageActivity to finish it.
        languageList.adapter = LanguageAdapter(this)
    }

    class LanguageAdapter(val context: Context) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

        class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val layoutItem: RelativeLayout = itemView.findViewById(R.id.layout_language_item)
            val categoryText: TextView = itemView.findViewById(R.id.tv_category)
            val radioButton: RadioButton = itemView.findViewById(R.id.radio_bt)
        }

        /**
         * Names and codes are read together by position, so language_code needs at least as many
         * entries as language_names, which alone sets getItemCount.
         */
        private val languageNames = context.resources.getStringArray(R.array.language_names)!!
        private val languageCodes = context.resources.getStringArray(R.array.language_code)!!
        /**
         * Maps a position to its checked state. An entry is created on first bind and reused on
         * later binds, so a tap's choice is not overwritten by the stored setting when rows
         * rebind.
         */
        private val checkedStates = hashMapOf<Int, Boolean>()

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): LanguageViewHolder {
            return LanguageViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_language_category, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return languageNames.size
        }

        override fun onBindViewHolder(holder: LanguageViewHolder?, position: Int) {
            val languageName = languageNames[position]
            val languageCode = languageCodes[position]
            holder?.categoryText?.text = languageName
            val currentCode = LanguageSettings.instance.language
            // With stored code "en" and this row's code "en", an unseen position starts checked; a
            // cached entry wins over the stored code.
            val isCheck = checkedStates[position] ?: (currentCode == languageCode)
            holder?.radioButton?.isChecked = isCheck
            checkedStates[position] = isCheck
            holder?.layoutItem?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // Tapping the row that is already checked returns at once, without saving or
                    // finishing.
                    if (holder?.radioButton?.isChecked == true) return
                    // Only positions bound so far have keys, so this clears those and then marks
                    // the tapped one; positions never bound still take their state from the stored
                    // code when first bound.
                    checkedStates.keys.forEach { key -> checkedStates[key] = false }
                    checkedStates[position] = true
                    notifyDataSetChanged()
                    // An unsupported code is not stored: the row shows as checked, and the
                    // activity still finishes below.
                    if (LanguageSupport.isSupported(context, languageCode)) {
                        LanguageSettings.instance.language = languageCode
                        // Rebuild the status notification so it shows the new language
                        if (ReminderSettings.instance.notificationEnabled) {
                            // The old notification is cancelled before a new one is shown, so the
                            // shown one is built after the new code is stored.
                            NotificationHelper.cancelNotification(CleanBooster.getAppContext(), AppConfig.ActionKeys.notificationId, NotificationHelper.getDefaultChannelId())
                            NotificationHelper.showStatusNotification()
                        }
                        // Sent only after the new code is stored, so receivers reading
                        // LanguageSettings get the new value.
                        MessageBus.send("com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED")
                    }
                    (context as LanguageActivity).finish()
                }
            })
        }
    }
}
