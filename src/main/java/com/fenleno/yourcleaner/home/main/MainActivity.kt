/*
 * Hosts three pages (home, tools, more) in a ViewPager tied to a TabLayout. It logs an analytics
 * event for launches from the status notification and for each page the user selects, and turns on
 * stats recording. It also guards exit with a double back press. The back handler and a delayed
 * reset callback share exitPending, which is the only state that changes after setup.
 */
package com.fenleno.yourcleaner.home.main

import android.os.Bundle
import android.os.Handler
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Toast
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.AppConfig
import com.fenleno.yourcleaner.base.CleanBooster
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager
import com.fenleno.yourcleaner.base.analytics.EventNames
import com.fenleno.yourcleaner.base.permission.DrawableLoader
import com.fenleno.yourcleaner.base.stats.StatsRecorder
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity

class MainActivity : DarkmagicAppCompatActivity() {

    /**
     * Stays true from the first back press until the 2000 ms reset runs; while it is true, the
     * next back press exits.
     */
    private var exitPending = false

    /**
     * List order is the tab order: index 0, 1 and 2 match the icons set in initPager and the
     * positions handled in TabPageChangeListener.
     */
    private val fragments = ArrayList<Fragment>()

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only intents that carry the status-notification action log the click. Any other launch
        // skips straight to building the pager.
        if (intent.action == AppConfig.ActionKeys.fromStatusNotificationAction) {
            AnalyticsManager.instance.trackEvent(EventNames.statusNotClickMain)
        }
        initPager()
        // Set on every creation of this activity; nothing in this class sets it back to false.
        StatsRecorder.instance.isEnabled = true
    }

    private fun initPager() {
        val viewPager = findViewById<View>(R.id.view_pager) as ViewPager
        val tabLayout = findViewById<View>(R.id.tab_layout) as TabLayout
        fragments.add(HomeFragment())
        fragments.add(ToolsFragment())
        fragments.add(MoreFragment())
        viewPager.adapter = MainPagerAdapter(supportFragmentManager, fragments)
        // The tabs are created from the adapter here, so icons can only be set after this call.
        // getTabAt returns null for a missing index, and ?. then skips that icon.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.getTabAt(0)?.setIcon(DrawableLoader.load(R.drawable.main_tab_home))
        tabLayout.getTabAt(1)?.setIcon(DrawableLoader.load(R.drawable.main_tab_tool))
        tabLayout.getTabAt(2)?.setIcon(DrawableLoader.load(R.drawable.main_tab_me))
        // onPageSelected fires only when the page changes, so the first display of page 0 logs no
        // event.
        viewPager.addOnPageChangeListener(TabPageChangeListener())
    }

    /**
     * A nested class with no reference to the activity; positions other than 0, 1 and 2 log
     * nothing.
     */
    class TabPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            when (position) {
                0 -> {
                    AnalyticsManager.instance.trackEvent(
                        EventNames.mainClickHome
                    )
                }
                1 -> {
                    AnalyticsManager.instance.trackEvent(
                        EventNames.mainClickTools
                    )
                }
                2 -> {
                    AnalyticsManager.instance.trackEvent(
                        EventNames.mainClickMe
                    )
                }
            }
        }
    }

    // Requires a second back press within two seconds to exit
    override fun onBackPressed() {
        // For example, a first press at 0 s sets the flag and shows the toast. A second press at
        // 1.5 s exits. A second press at 2.5 s comes after the reset, so it counts as a first
        // press again.
        if (!exitPending) {
            exitPending = true
            Toast.makeText(
                CleanBooster.context,
                getString(R.string.exit_tip),
                Toast.LENGTH_SHORT
            ).show()
            // The reset is posted to the thread that calls onBackPressed, the main thread, so it
            // runs on the same thread as the flag check.
            Handler().postDelayed(
                {
                    exitPending = false
                },
                2000
            )
        } else {
            super.onBackPressed()
        }
    }
}
