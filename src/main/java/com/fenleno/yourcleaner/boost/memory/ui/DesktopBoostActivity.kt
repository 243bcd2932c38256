/*
 * Runs a one-tap memory boost screen. It scans and boosts memory items in the background while a
 * chain of animations plays at the point the screen was launched from, then reveals the result
 * and, if one loads, a native ad. onCreate starts three independent paths: loadSizeInfo fills the
 * result texts off the UI thread, observeLayout positions the content and starts the animations,
 * and loadAd binds the first campaign. Each animation starts the next from its end listener: the
 * content grows, the fan spins and shrinks, the rocket flies up, the fan grows back, and after a
 * pause the content shrinks and showResult swaps in the result layout.
 */
package com.fenleno.yourcleaner.boost.memory.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnticipateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.CleanBooster
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager
import com.fenleno.yourcleaner.base.analytics.EventNames
import com.fenleno.yourcleaner.base.ad.banner.AdBanner
import com.fenleno.yourcleaner.base.anim.AnimationAdapter
import com.fenleno.yourcleaner.base.permission.SizeFormatter
import com.fenleno.yourcleaner.clean.engine.CleanEngine
import com.matrix.framework.util.ThemeColors
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity
import com.mobvista.msdk.out.Campaign
import com.mobvista.msdk.out.MvNativeHandler

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Desktop memory boost screen: animates a fan and a rocket from the launch point,
 * then shows the scan result and a native ad.
 */

class DesktopBoostActivity : DarkmagicAppCompatActivity() {

    /**
     * Launch point that the content is centred on, in screen pixels; initCenter sets it before the
     * layout listener reads it.
     */
    private var centerX = 0
    private var centerY = 0

    private lateinit var imgFan: ImageView
    private lateinit var imgRocket: ImageView
    private lateinit var layoutContent: RelativeLayout
    private lateinit var layoutResult: LinearLayout
    private lateinit var imgCancel: ImageView
    private lateinit var tvNum: TextView
    private lateinit var tvSize: TextView
    private lateinit var layoutAd: View

    /**
     * Set only when an ad with at least one campaign arrives, so it stays null when no ad loaded.
     */
    private var nativeHandler: MvNativeHandler? = null

    /**
     * Lets a late ad callback skip binding views once the window is gone.
     */
    private var isDetached : Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_desktop_boost
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsManager.lazyInstance.trackEvent(EventNames.oneTapBoost)
        //disable enter animation
        overridePendingTransition(0, 0)
        // initCenter must run before observeLayout, whose listener reads centerX and centerY;
        // initViews must run before loadSizeInfo and observeLayout, which use the lateinit views.
        initCenter()
        initViews()
        loadSizeInfo()
        observeLayout()
        loadAd()
    }

    override fun onAttachedToWindow() {
        isDetached = false
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        isDetached = true
        super.onDetachedFromWindow()
    }

    override fun onDestroy() {
        // Releases the handler created in loadAd; the ?. call covers screens where no ad arrived.
        nativeHandler?.release()
        super.onDestroy()
    }

    private fun initCenter() {
        // The launcher may supply the bounds of the icon that started this activity; without them
        // the content falls back to the screen centre, e.g. a 1080x1920 screen gives (540, 960).
        val sourceBounds = intent.sourceBounds
        if (sourceBounds == null) {
            centerX = ThemeColors.getScreenSize(this).x / 2
            centerY = ThemeColors.getScreenSize(this).y / 2
        } else {
            centerX = sourceBounds.centerX()
            centerY = sourceBounds.centerY()
        }
    }

    private fun observeLayout() {
        layoutContent.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    // Runs on every layout pass and moves the content so its centre sits on the
                    // launch point, raised by 11dp. For example, launch point (540, 300) and a
                    // 200x200 content give leftMargin 440 and topMargin 200 minus 11dp in pixels.
                    override fun onGlobalLayout() {
                        val width = layoutContent.width
                        val height = layoutContent.height
                        val params = layoutContent.layoutParams as RelativeLayout.LayoutParams
                        params.leftMargin = centerX - width / 2
                        params.topMargin = centerY - height / 2 - ThemeColors.dpToPx(this@DesktopBoostActivity, 11)
                        layoutContent.layoutParams = params
                    }
                })

        // Starts the animation chain with the grow-in right away; it does not wait for the
        // listener above to fire.
        animateContent(false)
    }

    private fun initViews() {
        imgFan = findViewById(R.id.img_fan)
        imgRocket = findViewById(R.id.img_rocket)
        layoutContent = findViewById(R.id.layout_content)
        layoutResult = findViewById(R.id.layout_result)
        imgCancel = findViewById(R.id.img_cancel)
        tvNum = findViewById(R.id.tv_num)
        tvSize = findViewById(R.id.tv_size)
        layoutAd = findViewById(R.id.layout_ad)

        imgCancel.setOnClickListener { finish() }
        // Only the content shows at first: the rocket appears in animateRocket, the result in
        // showResult and the ad in bindAd. The result is INVISIBLE rather than GONE, so it keeps
        // its space in the layout.
        imgRocket.setVisibility(View.GONE)
        layoutAd.setVisibility(View.GONE)
        layoutResult.setVisibility(View.INVISIBLE)
        layoutContent.setVisibility(View.VISIBLE)
    }

    /**
     * expand=false is the first fan phase, which spins, shrinks away and launches the rocket;
     * expand=true is the return phase, which grows back and hides the content 800ms later.
     */
    private fun animateFan(expand: Boolean = false) {

        imgFan.setVisibility(View.VISIBLE)

        val rotateAnimation = RotateAnimation(0f, -360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        // One full turn every 90ms, repeated without end; in the first phase the fan spins for the
        // 800ms offset plus the 500ms shrink, about 14 turns.
        rotateAnimation.setDuration(90)
        rotateAnimation.isFillEnabled = true
        rotateAnimation.fillAfter = true
        rotateAnimation.repeatMode = Animation.RESTART
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.interpolator = LinearInterpolator()

        var scaleAnimation : ScaleAnimation? = null
        if (!expand) {
            scaleAnimation = ScaleAnimation(1f, 0f, 1f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        } else {
            scaleAnimation = ScaleAnimation(0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        }
        // The !! holds because both branches above assign the animation.
        scaleAnimation!!.duration = 500L
        if (!expand) {
            // The shrink waits 800ms so the fan spins at full size first; the grow phase starts at
            // once.
            scaleAnimation.startOffset = 800L
        }
        scaleAnimation.isFillEnabled = true
        scaleAnimation.fillAfter = true
        scaleAnimation.interpolator = LinearInterpolator()
        // The scale animation's end, not the rotation's, drives the next step of the chain.
        scaleAnimation.setAnimationListener(object : AnimationAdapter() {
            override fun onAnimationEnd(animation: Animation) {
                if (!expand) {
                    imgFan.setVisibility(View.GONE)
                    imgFan.clearAnimation()
                    animateRocket()
                } else {
                    Handler().postDelayed({
                        animateContent()
                    }, 800)
                }
            }
        })

        // With shareInterpolator false, each child keeps its own interpolator and timing, so the
        // endless rotation runs alongside the finite scale.
        val animation = AnimationSet(false)
        animation.addAnimation(rotateAnimation)
        animation.addAnimation(scaleAnimation)

        imgFan.startAnimation(animation)
    }

    private fun animateRocket() {
        imgRocket.setVisibility(View.VISIBLE)
        // Moves the rocket up by the full height of its parent so it leaves the top;
        // AnticipateInterpolator first pulls it slightly back before it shoots up.
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -1f)
        animation.setDuration(300)
        animation.startOffset = 250
        animation.isFillEnabled = true
        animation.fillAfter = true
        animation.interpolator = AnticipateInterpolator()
        animation.setAnimationListener(object : AnimationAdapter() {
            override fun onAnimationEnd(animation: Animation) {
                // Hiding the rocket and clearing its animation drops the filled-after end position
                // before the fan returns.
                imgRocket.setVisibility(View.GONE)
                imgRocket.clearAnimation()
                animateFan(true)
            }
        })
        imgRocket.startAnimation(animation)
    }

    /**
     * hide=false grows the content in from nothing and then starts the fan; hide=true shrinks it
     * away and then shows the result.
     */
    private fun animateContent(hide: Boolean = true) {
        var animation: ScaleAnimation? = null

        if (hide) {
            animation = ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
        } else {
            animation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
        }
        if (!hide) {
            animation!!.setStartOffset(50)
        }
        // Both directions last 300ms and scale about the view's centre; fillAfter keeps the final
        // scale, so the hidden content stays at zero size until showResult removes it.
        animation!!.duration = 300L
        animation.isFillEnabled = true
        animation.fillAfter = true
        animation.interpolator = LinearInterpolator()
        animation.setAnimationListener(object : AnimationAdapter() {
            override fun onAnimationEnd(animation: Animation) {
                if (!hide) {
                    animateFan()
                } else {
                    showResult()
                }
            }
        })

        layoutContent.startAnimation(animation)
    }

    private fun loadSizeInfo() {
        // Scanning and boosting run on a background thread, and only the text updates go through
        // uiThread. The texts may be set before or after the animations end, because the result
        // layout becomes visible only in showResult.
        doAsync {
            val engine = CleanEngine(this@DesktopBoostActivity)
            val items = engine.scan(false)
            for (item in items) {
                // Every scanned item is boosted straight away, so the count and size shown
                // describe the items this screen boosted.
                engine.boostItem(item)
            }

            uiThread {
                // With items, the texts show the count and the summed size; e.g. three items of
                // sizes 10, 20 and 30 give count 3 and SizeFormatter applied to 60, and fromHtml
                // renders markup in the formatted string. With none, the size line is removed.
                if (items.size > 0) {
                    tvNum.text = getString(R.string.desktop_booster_num, "${items.size}")
                    tvSize.text = Html.fromHtml(getString(R.string.desktop_booster_size,
                            SizeFormatter.format(items.map { it.size }.sum())))
                } else {
                    tvNum.text = getString(R.string.booster_no_need)
                    tvSize.visibility = View.GONE
                }
            }
        }
    }

    /**
     * End of the animation chain; clearing the content's animation before GONE drops its
     * filled-after zero scale.
     */
    private fun showResult() {
        AnalyticsManager.lazyInstance.trackEvent(EventNames.oneTapBoostResult)
        layoutResult.visibility = View.VISIBLE

        layoutContent.clearAnimation()
        layoutContent.setVisibility(View.GONE)
    }

    private fun loadAd() {
        val adBanner = AdBanner(this)
        adBanner.load(this, object : AdBanner.AdLoadListener() {
            override fun onAdLoaded(campaigns: MutableList<Campaign>?, adCount: Int) {
                super.onAdLoaded(campaigns, adCount)

                // Ad loading finishes asynchronously, so the callback may arrive after the window
                // is gone or with nothing to show.
                if (isDetached) {
                    return
                }

                if (campaigns == null || campaigns.isEmpty()) {
                    return
                }

                nativeHandler = nativeAdHandler()
                // bindAd changes views, so it must run on the main thread; it binds directly when
                // the callback already runs there and posts otherwise.
                val mainLooper = Looper.getMainLooper()
                if (Looper.myLooper() == mainLooper) {
                    // Only the first campaign is shown, even when several arrive.
                    bindAd(campaigns[0])
                } else {
                    Handler(mainLooper).post { bindAd(campaigns[0]) }
                }
            }

            override fun onAdClick(campaign: Campaign?) {
                AnalyticsManager.lazyInstance.trackEvent(EventNames.oneTapBoostClickAd)
            }
        })
    }

    /**
     * Records the ad as shown, fills the name, description and both images from the campaign, then
     * passes the layout and campaign to nativeHandler if one exists.
     */
    private fun bindAd(campaign: Campaign) {
        AnalyticsManager.lazyInstance.trackEvent(EventNames.oneTapBoostShowAd)
        layoutAd.setVisibility(View.VISIBLE)
        val tvName = layoutAd.findViewById<TextView>(R.id.tv_name)
        val tvDesc = layoutAd.findViewById<TextView>(R.id.tv_desc)
        val tvBtn = layoutAd.findViewById<TextView>(R.id.tv_btn)
        val imgBig = layoutAd.findViewById<ImageView>(R.id.img_big)
        val imgIcon = layoutAd.findViewById<ImageView>(R.id.img_icon)

        tvName.text = campaign.appName
        tvDesc.text = campaign.appDesc
        // Glide loads both images asynchronously and ties each request to this activity's
        // lifecycle.
        Glide.with(this).load(campaign.imageUrl).into(imgBig)
        Glide.with(this).load(campaign.iconUrl).into(imgIcon)
        nativeHandler?.registerView(layoutAd, campaign)
    }



}
