/*
 * Drives the home screen: it shows RAM and storage usage as animated sweep circles, opens the
 * boost, junk clean and battery features, and shows an ad entry. onCreateView inflates the layout
 * and binds the views. onResume asks the presenter to refresh usage, and the MainView callbacks
 * updateRam and updateStorage feed animateSweep. Clicks go through onClick into handleItemClick,
 * which either plays a circular reveal and then calls launchFeature, or shows the usage access
 * dialog when that permission is lacking.
 */
package com.fenleno.yourcleaner.home.main

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.AppConfig
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager
import com.fenleno.yourcleaner.base.analytics.EventNames
import com.fenleno.yourcleaner.base.listener.AnimationEndListener
import com.fenleno.yourcleaner.base.ad.AdConfig
import com.fenleno.yourcleaner.base.permission.PermissionHelper
import com.fenleno.yourcleaner.battery.ui.BatterySaverActivity
import com.fenleno.yourcleaner.boost.cpu.view.WindmillView
import com.fenleno.yourcleaner.boost.memory.dialog.UsageAccessDialog
import com.fenleno.yourcleaner.boost.memory.ui.PhoneBoostActivity
import com.fenleno.yourcleaner.clean.ui.ScanActivity
import com.fenleno.yourcleaner.home.view.BigWindmillView
import com.fenleno.yourcleaner.home.view.ImageTextView
import com.fenleno.yourcleaner.home.view.SweepCircleView
import com.matrix.framework.log.Logger
import com.matrix.framework.ui.base.mvp.BaseMvpFragment
import com.matrix.framework.util.ThemeColors

class HomeFragment : BaseMvpFragment<MainPresenter>(), View.OnClickListener,MainView {
       /**
        * The lateinit view fields are assigned during onCreateView by initViews and bindCategory;
        * reading any of them earlier throws UninitializedPropertyAccessException.
        */
       private lateinit var mView: View
       private lateinit var revealView:View
       private lateinit var sweepRam:SweepCircleView
       private lateinit var sweepStorage:SweepCircleView
       private lateinit var ramPercent:TextView
       private lateinit var storagePercent:TextView
       private lateinit var ramOverview:TextView
       private lateinit var storageOverview:TextView

    /**
     * MainPresenter receives this fragment, the MainView that exposes updateRam and updateStorage.
     */
    override fun createPresenter(): MainPresenter {
        return MainPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // inflater!! throws on a null inflater, and mView must be set before initViews, which
        // looks up every view through it.
        mView = inflater!!.inflate(R.layout.fragment_home, container, false)
        initViews()
        return mView
    }

    override fun onResume() {
        super.onResume()
        // Hides the reveal overlay that handleItemClick makes visible before launching a feature,
        // so the content shows again on return.
        revealView.setVisibility(View.INVISIBLE)
        // Runs presenter.refreshUsage through RefreshUsageAction on every resume, so the usage
        // figures are fetched each time the screen comes back.
        withPresenter(RefreshUsageAction)
    }
    private fun initViews() {
        //category view
        bindCategory(R.id.layout_ram)
        bindCategory(R.id.layout_storage)
        //item view
        bindItem(R.id.item_boost)
        bindItem(R.id.item_clean)
        bindItem(R.id.item_battery)
        revealView = mView.findViewById(R.id.reveal_view)
        val appwall = mView.findViewById<View>(R.id.img_right) as ImageView
        appwall.setOnClickListener(this)
        // With ads disabled the ad image is only hidden; its click listener and the GIF load below
        // still run.
        if (!AdConfig.instance.isAdEnabled()) {
            appwall.setVisibility(View.GONE)
        }
        val windmillLeft = mView.findViewById<View>(R.id.windmill_left) as WindmillView
        val windmillRight = mView.findViewById<View>(R.id.windmill_right) as WindmillView
        val bigWindmill = mView.findViewById<View>(R.id.big_windmill) as BigWindmillView
        // Both small windmills get the same argument of 3000, while the big one is started without
        // an argument.
        windmillLeft.startRotation(3000)
        windmillRight.startRotation(3000)
        bigWindmill.startRotation()
        com.bumptech.glide.Glide.with(this).asGif().load(R.mipmap.ads).into(appwall)
    }

    private fun bindCategory(id: Int) {
        val layout = mView.findViewById<View>(id)
        val categoryText = layout.findViewById<TextView>(R.id.tv_category)
        // Both category layouts reuse the same child ids, so each lookup is scoped to its own
        // layout; any id other than layout_ram is treated as storage.
        when (id) {
            R.id.layout_ram -> {
                sweepRam = layout.findViewById<SweepCircleView>(R.id.sweep_view)
                ramPercent = layout.findViewById<TextView>(R.id.tv_percent)
                ramOverview = layout.findViewById<TextView>(R.id.tv_overview)
                categoryText.setText(getString(R.string.ram_percent))
            }
            else -> {
                sweepStorage = layout.findViewById<SweepCircleView>(R.id.sweep_view)
                storagePercent = layout.findViewById<TextView>(R.id.tv_percent)
                storageOverview = layout.findViewById<TextView>(R.id.tv_overview)
                categoryText.setText(getString(R.string.storage_percent))
            }
        }
        // The whole category card is clickable and is routed by its layout id in onClick.
        layout.setOnClickListener(this)
    }

    private fun bindItem(id: Int) {
        val item = mView.findViewById<ImageTextView>(id)
        item.setOnClickListener(this)
        // An id outside these three gets only the click listener, with no text or icon.
        when (id) {
            R.id.item_boost -> {
                item.setText(getString(R.string.phone_boost))
                item.setImageResource(R.mipmap.ic_phone_boost)
            }
            R.id.item_clean -> {
                item.setText(getString(R.string.junk_clean))
                item.setImageResource(R.mipmap.ic_junk_clean)
            }
            R.id.item_battery -> {
                item.setText(getString(R.string.battery_saver))
                item.setImageResource(R.mipmap.ic_battery_saver)
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view yields a null id, which matches no branch, so the v!! below only runs for a
        // non-null view.
        when(v?.getId()){
            R.id.layout_ram, R.id.layout_storage, R.id.item_boost, R.id.item_clean, R.id.item_battery -> handleItemClick(v!!.id)
            R.id.img_right ->{
                AnalyticsManager.EventTracker.lazyInstance.trackEvent(EventNames.EventIds.mainClickAd)
                // The ad frame is looked up on each click and handed, with the activity, to the
                // presenter's attachAd.
                val frame = mView.findViewById<View>(R.id.layout_appwall) as ViewGroup
                withPresenter { attachAd(activity!!, frame) }
            }
        }

    }

    override fun updateRam(percent: Float, usedSize: String, totalSize: String) {
        var percent= percent;
        // The incoming percent is a fraction, so 0.42 becomes 42 before animateSweep.
        percent *= 100
        Logger.debug("monitorLog", "percent -> $percent  usedSize -> $usedSize   totalSize -> $totalSize")
        ramOverview.text = getString(R.string.state_overview, usedSize, totalSize)
        animateSweep(sweepRam, ramPercent, percent)
    }

    /**
     * Same scaling as updateRam, done inline in the animateSweep call.
     */
    override fun updateStorage(percent: Float, usedSize: String, totalSize: String) {
        storageOverview.setText(getString(R.string.state_overview, usedSize, totalSize))
        animateSweep(sweepStorage, storagePercent, percent * 100)
    }

    /**
     * Animates a sweep circle from its current progress to a new target, converting a 0 to 100
     * percent into the view's own scale.
     */
    private fun animateSweep(sweepView: SweepCircleView, percentView: TextView, percent: Float) {
        // Example: 42 percent with a getTotalProgress() of 360 gives 42 * 360 / 100 = 151.2.
        val progress = percent * sweepView.getTotalProgress() / 100

        val from = sweepView.getProgress()

        // No animator is built when the target equals the current progress, for example when a
        // resume reports unchanged usage.
        if (from == progress) return

        val animator = ValueAnimator.ofFloat(from, progress)
        animator.setDuration(1000)
        animator.setInterpolator(DecelerateInterpolator())
        // The listener holds the final target and the label, so each frame moves both the arc and
        // the percent text.
        animator.addUpdateListener(SweepUpdateListener(sweepView, progress, percentView))

        // The animator is not started here; it is wrapped in StartSweepAction and passed to
        // ThemeColors.runWithView with the activity and the view, and activity!! throws if the
        // fragment is detached.
        ThemeColors.runWithView(activity!!, sweepView, StartSweepAction(animator))
    }

    /**
     * Chooses between opening a feature and showing the usage access dialog.
     */
    private fun handleItemClick(id: Int) {
        // Only boost, battery and RAM clicks need usage stats permission on Android O and later,
        // while on Lollipop through the release before O every id needs it, but only when
        // PermissionHelper.canRunCleanEngine() is true.
        val isBoost = id == R.id.item_boost || id == R.id.item_battery || id == R.id.layout_ram
        // without usage access the feature is not opened; the guide dialog is shown instead
        val usageAccessMissing = (isBoost && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !PermissionHelper.hasUsageStatsPermission(activity!!))
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O && PermissionHelper.canRunCleanEngine()
                && !PermissionHelper.hasUsageStatsPermission(activity!!))
        // When access is present or not needed, the feature opens and the method returns before
        // reaching the dialog code.
        if (!usageAccessMissing) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //circular reveal animation
                val layoutBar = mView.findViewById<View>(R.id.layout_bar)!!
                // The reveal grows from the bottom centre of revealView, with a radius going from
                // 0 to revealView height plus layout_bar height, so it also covers the bar.
                val animator = ViewAnimationUtils.createCircularReveal(revealView,
                        revealView.getWidth() / 2,
                        revealView.height, 0f,
                        (revealView.height + layoutBar.height).toFloat())
                animator.duration = 500
                animator.addListener(object : AnimationEndListener() {
                    override fun onAnimationStart(animation: Animator) {
                        revealView.setVisibility(View.VISIBLE)
                    }

                    // The feature opens only after the reveal ends, so the overlay covers the
                    // screen during the transition, and onResume hides it again.
                    override fun onAnimationEnd(animation: Animator) {
                        launchFeature(id)
                    }
                })
                animator.start()
            } else {
                // Before Lollipop there is no circular reveal, so the feature opens at once.
                launchFeature(id)
            }
            return
        }


        //dialog
        when(id){
            // Boost and battery each log their click plus a tips event, while RAM logs only its
            // click; item_clean and layout_storage match no branch, so when access is missing
            // their click does nothing.
            R.id.item_boost ->{
                AnalyticsManager.EventTracker.lazyInstance.trackEvent(EventNames.EventIds.mainClickBoost)
                AnalyticsManager.EventTracker.lazyInstance.trackEvent(EventNames.EventIds.boosterShowUsageTips)
                val dialog = UsageAccessDialog()
                dialog.show(activity!!, AppConfig.ActionKeys.boosterType)
            }
            R.id.item_battery ->{
                AnalyticsManager.EventTracker.lazyInstance.trackEvent(EventNames.EventIds.mainClickBattery)
                AnalyticsManager.EventTracker.lazyInstance.trackEvent(EventNames.EventIds.batteryShowUsageTips)
                val dialog = UsageAccessDialog()
                dialog.show(activity!!, AppConfig.ActionKeys.batterySaverType)
            }
            R.id.layout_ram ->{
                AnalyticsManager.EventTracker.lazyInstance.trackEvent(EventNames.EventIds.mainClickRam)
                val dialog = UsageAccessDialog()
                dialog.show(activity!!, AppConfig.ActionKeys.boosterType)
            }
        }
    }

    /**
     * RAM opens the same PhoneBoostActivity as boost, and storage the same ScanActivity as clean,
     * and each branch first logs its own click event.
     */
    private fun launchFeature(id: Int) {
        when (id) {
            R.id.item_boost -> {
                AnalyticsManager.EventTracker.lazyInstance.trackEvent(EventNames.EventIds.mainClickBoost)
                val intent = Intent(activity!!, PhoneBoostActivity::class.java)
                startActivity(intent)
            }
            R.id.item_clean -> {
                AnalyticsManager.EventTracker.lazyInstance.trackEvent(EventNames.EventIds.mainClickJunk)
                val intent = Intent(activity!!, ScanActivity::class.java)
                startActivity(intent)
            }
            R.id.item_battery -> {
                AnalyticsManager.EventTracker.lazyInstance.trackEvent(EventNames.EventIds.mainClickBattery)
                val intent = Intent(activity!!, BatterySaverActivity::class.java)
                startActivity(intent)
            }
            R.id.layout_ram -> {
                AnalyticsManager.EventTracker.lazyInstance.trackEvent(EventNames.EventIds.mainClickRam)
                val intent = Intent(activity!!, PhoneBoostActivity::class.java)
                startActivity(intent)
            }
            R.id.layout_storage -> {
                AnalyticsManager.EventTracker.lazyInstance.trackEvent(EventNames.EventIds.mainClickStorage)
                val intent = Intent(activity!!, ScanActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
