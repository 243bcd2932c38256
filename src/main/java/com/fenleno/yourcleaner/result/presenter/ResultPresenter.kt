package com.fenleno.yourcleaner.result.presenter

import android.app.Activity
import android.content.Intent
import com.fenleno.yourcleaner.base.AppConfig
import com.fenleno.yourcleaner.base.ad.AdConfig
import com.fenleno.yourcleaner.battery.ui.BatterySaverActivity
import com.fenleno.yourcleaner.boost.cpu.ui.CpuCoolerActivity
import com.fenleno.yourcleaner.boost.memory.ui.PhoneBoostActivity
import com.fenleno.yourcleaner.clean.ui.ScanActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.matrix.framework.ui.activity.BasePresenter

/**
 * Picks the feature the result screen offers next, opens it, and loads the screen's interstitial
 * when ads are on.
 */
class ResultPresenter(view: ResultView) : BasePresenter<ResultView>(view) {

    companion object {
        /** Google's published test unit for interstitials; the local stand-in serves any unit. */
        private const val INTERSTITIAL_UNIT_ID = "ca-app-pub-3940256099942544/1033173712"
    }

    private val activity: Activity = view.getActivity()
    private var interstitial: InterstitialAd? = null

    /**
     * The app's four features in the order the status notification lists them; the one after the
     * finished feature is offered (the last one wraps round to the first). Any other type offers
     * the first.
     */
    private val features = listOf(AppConfig.ActionKeys.cleanType, AppConfig.ActionKeys.boosterType,
            AppConfig.ActionKeys.cpuType, AppConfig.ActionKeys.batterySaverType)

    /**
     * Called once the screen is set up with the finished feature's type: shows the recommendation
     * at once and starts loading the interstitial.
     */
    fun setType(type: String?) {
        val index = features.indexOf(type)
        val recommend = features[(index + 1) % features.size]
        withView { it.showRecommend(recommend) }
        if (AdConfig.instance.isAdEnabled()) {
            loadInterstitial()
        }
    }

    /**
     * Opens the recommended feature's screen and closes the result.
     */
    fun openRecommend(recommendType: String?) {
        val target = when (recommendType) {
            AppConfig.ActionKeys.boosterType -> PhoneBoostActivity::class.java
            AppConfig.ActionKeys.cpuType -> CpuCoolerActivity::class.java
            AppConfig.ActionKeys.batterySaverType -> BatterySaverActivity::class.java
            AppConfig.ActionKeys.cleanType -> ScanActivity::class.java
            else -> null
        }
        if (target != null) {
            activity.startActivity(Intent(activity, target))
        }
        finish()
    }

    /**
     * The shown interstitial is used up.
     */
    fun onAdClosed() {
        interstitial = null
    }

    private fun loadInterstitial() {
        val ad = InterstitialAd(activity)
        ad.setAdUnitId(INTERSTITIAL_UNIT_ID)
        ad.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                withView { it.onAdLoaded(ad) }
            }

            override fun onAdOpened() {
                withView { it.onShowAd() }
            }

            override fun onAdClosed() {
                withView {
                    it.onHideAd()
                    it.onAdClosed()
                }
            }
        })
        interstitial = ad
        ad.loadAd(AdRequest.Builder().build())
    }
}
