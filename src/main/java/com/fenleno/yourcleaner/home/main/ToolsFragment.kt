/*
 * Builds a tools grid of six ImageTextView items. onCreateView inflates the layout into rootView,
 * then initViews calls setupItem once per id, and each call gives that item a label and an icon
 * and makes this fragment its click listener. onClick acts only on the CPU cooler and device info
 * items, logging an analytics event and starting the matching activity. Taps on the other four
 * items match no branch and do nothing.
 */
package com.fenleno.yourcleaner.home.main

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager
import com.fenleno.yourcleaner.base.analytics.EventNames
import com.fenleno.yourcleaner.boost.cpu.ui.CpuCoolerActivity
import com.fenleno.yourcleaner.device.ui.DeviceInfoActivity
import com.fenleno.yourcleaner.home.view.ImageTextView

class ToolsFragment : Fragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView before initViews, which reads it through setupItem.
     */
    private lateinit var rootView : View

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater!!.inflate(R.layout.fragment_tools, container, false)
        initViews()
        return rootView
    }

    private fun initViews() {
        setupItem(R.id.item_cpu)
        setupItem(R.id.item_manager)
        setupItem(R.id.item_space)
        setupItem(R.id.item_game)
        setupItem(R.id.item_notification)
        setupItem(R.id.item_device)
    }

    private fun setupItem(resId: Int) {
        // The header title is rewritten with the same string on each of the six calls, so the
        // result is the same as setting it once.
        val tvTitle = rootView.findViewById(R.id.tv_title) as TextView
        tvTitle.text = getString(R.string.tools)

        // The cast requires each item id to be declared as an ImageTextView in fragment_tools.
        val item = rootView.findViewById(resId) as ImageTextView
        item.setOnClickListener(this)

        // An id outside these six branches still gets the click listener but keeps the label and
        // icon from the layout.
        when(resId) {
            R.id.item_cpu -> {
                item.setText(getString(R.string.cpu_cooler))
                item.setImageResource(R.mipmap.ic_cpu_cooler)
            }
            R.id.item_device -> {
                item.setText(getString(R.string.device_info))
                item.setImageResource(R.mipmap.ic_device_info)
            }
            R.id.item_game -> {
                item.setText(getString(R.string.game_boost))
                item.setImageResource(R.mipmap.ic_game_boost)
            }
            R.id.item_manager -> {
                item.setText(getString(R.string.app_manager))
                item.setImageResource(R.mipmap.ic_app_manager)
            }
            R.id.item_notification -> {
                item.setText(getString(R.string.notification))
                item.setImageResource(R.mipmap.ic_notifications)
            }
            R.id.item_space -> {
                item.setText(getString(R.string.space_cleaner))
                item.setImageResource(R.mipmap.ic_space_cleaner)
            }
        }
    }

    /**
     * For a null view, v?.id is null and matches no branch.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.item_cpu -> {
                AnalyticsManager.lazyInstance.trackEvent(EventNames.mainClickCpu)
                val i = Intent(activity, CpuCoolerActivity::class.java)
                startActivity(i)
            }
            R.id.item_device -> {
                AnalyticsManager.lazyInstance.trackEvent(EventNames.mainClickDevice)
                val i = Intent(activity, DeviceInfoActivity::class.java)
                startActivity(i)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
