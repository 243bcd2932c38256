/*
 * Builds a "more" screen with three clickable rows (about, settings, feedback) and two statistics
 * lines: the days since first launch and the total size cleaned, both read from StatsRecorder.
 * onCreateView inflates the layout into rootView and only then calls initViews, which depends on
 * rootView being set. setupItem fills each row's icon and title and registers this fragment as the
 * row's click listener. onClick routes by view id to an analytics event plus an activity start or
 * a feedback send.
 */
package com.fenleno.yourcleaner.home.main

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Html
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager
import com.fenleno.yourcleaner.base.analytics.EventNames
import com.fenleno.yourcleaner.base.permission.SizeFormatter
import com.fenleno.yourcleaner.base.stats.StatsRecorder
import com.fenleno.yourcleaner.settings.FeedbackManager
import com.fenleno.yourcleaner.settings.ui.AboutActivity
import com.fenleno.yourcleaner.settings.ui.SettingsActivity

class MoreFragment : Fragment(), View.OnClickListener {

    /**
     * Set in onCreateView before initViews runs, so initViews and setupItem can read it; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The nullable inflater is forced with !!; attachToRoot is false because the fragment
        // manager adds the returned view itself.
        rootView = inflater!!.inflate(R.layout.fragment_more, container, false)
        initViews()
        return rootView
    }

    private fun initViews() {
        setupItem(R.id.item_about, R.string.about, R.mipmap.ic_about)
        setupItem(R.id.item_settings, R.string.settings, R.mipmap.ic_settings)
        setupItem(R.id.item_feedback, R.string.feedback, R.mipmap.ic_feedback)

        val tvDays = rootView.findViewById(R.id.tv_days) as TextView
        val tvSize = rootView.findViewById(R.id.tv_size) as TextView

        // The day count is whole elapsed days plus one, so the first day reads 1. For example, 36
        // hours after first launch gives 129600000 / 86400000 = 1 by integer division, plus 1 = 2.
        val time = StatsRecorder.getInstance().getFirstLaunchTime()

        val daysText =
            getString(R.string.days_statistics, ((System.currentTimeMillis() - time) / DateUtils.DAY_IN_MILLIS + 1).toString())
        // The formatted string is parsed as HTML, so markup in the string resource is rendered as
        // styled text.
        tvDays.text = Html.fromHtml(daysText)

        val sizeText =
            getString(R.string.cleaned_statistics, SizeFormatter.formatSize(StatsRecorder.getInstance().getTotalCleanedSize()))
        tvSize.text = Html.fromHtml(sizeText)
    }

    /**
     * Each row layout must contain img_icon and tv_name children; the casts throw if either is
     * missing.
     */
    private fun setupItem(resId: Int, titleResId: Int, iconResId: Int) {
        val item = rootView.findViewById(resId) as View
        val imgIcon = item.findViewById(R.id.img_icon) as ImageView
        val tvName = item.findViewById(R.id.tv_name) as TextView
        imgIcon.setImageResource(iconResId)
        tvName.text = getString(titleResId)
        item.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.item_about -> {
                AnalyticsManager.lazyInstance.trackEvent(EventNames.mainClickAbout)
                val i = Intent(activity, AboutActivity::class.java)
                startActivity(i)
            }
            R.id.item_settings -> {
                AnalyticsManager.lazyInstance.trackEvent(EventNames.mainClickSettings)
                val i = Intent(activity, SettingsActivity::class.java)
                startActivity(i)
            }
            R.id.item_feedback -> {
                AnalyticsManager.lazyInstance.trackEvent(EventNames.mainClickFeedback)
                // activity!! throws if the fragment is no longer attached when the click is
                // handled.
                FeedbackManager.getInstance().sendFeedback(activity!!)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
