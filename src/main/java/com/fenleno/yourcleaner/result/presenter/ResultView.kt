package com.fenleno.yourcleaner.result.presenter

import android.app.Activity
import com.google.android.gms.ads.InterstitialAd
import com.matrix.framework.ui.activity.BaseView

/**
 * The result screen as ResultPresenter sees it.
 */
interface ResultView : BaseView {
    fun getActivity(): Activity

    /** The interstitial has opened over the screen. */
    fun onShowAd()

    /** The interstitial has gone (just before onAdClosed). */
    fun onHideAd()

    /** An interstitial is ready to show. */
    fun onAdLoaded(interstitial: InterstitialAd)

    /** The user has closed the interstitial. */
    fun onAdClosed()

    /** The feature (an AppConfig type) to offer next. */
    fun showRecommend(recommendType: String?)
}
