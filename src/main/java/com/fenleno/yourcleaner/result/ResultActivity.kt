/*
 * Shows the outcome screen after one of the app's actions: a clean, boost, CPU cool, battery save
 * or notification clean. onCreate reads the action type and a size or count from the intent, then
 * sets the title, the result texts and a chain of animations. The sapling grows first, then a
 * circular reveal runs and the pad slides up; only after that can the user go back, and an already
 * loaded interstitial is shown. The presenter supplies ads and the recommendation card through the
 * ResultView callbacks, and the recommend button sends the stored recommendType back to the
 * presenter.
 */
package com.fenleno.yourcleaner.result

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.AppConfig
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager
import com.fenleno.yourcleaner.base.analytics.EventNames
import com.fenleno.yourcleaner.base.listener.AnimationEndListener
import com.fenleno.yourcleaner.base.permission.SizeFormatter
import com.fenleno.yourcleaner.result.presenter.ResultPresenter
import com.fenleno.yourcleaner.result.presenter.ResultView
import com.fenleno.yourcleaner.result.view.SaplingView
import com.google.android.gms.ads.InterstitialAd
import com.matrix.framework.log.Logger
import com.matrix.framework.ui.activity.DarkmagicMVPAppCompatActivity
import com.matrix.framework.util.ThemeColors

class ResultActivity : DarkmagicMVPAppCompatActivity<ResultPresenter>(), View.OnClickListener, ResultView {
    override fun getLayoutId(): Int = R.layout.activity_result

    /**
     * One of the AppConfig.ActionKeys type values from the intent; it chooses the title, the
     * result wording and which analytics events fire.
     */
    private lateinit var type: String
    /**
     * Its meaning depends on type: clean and boost format it as a size through SizeFormatter,
     * while CPU, battery and notification put it into a string as a plain number; 0 means nothing
     * was done.
     */
    private var cleanedSize: Long = 0

    private lateinit var layoutFinish: View
    private lateinit var saplingView: SaplingView
    private lateinit var btnOpen: Button

    /**
     * Set by onAdLoaded and shown when the pad slide ends, if it has arrived by then.
     */
    private var interstitial: InterstitialAd? = null
    // Back navigation stays blocked until the pad animation has finished
    private var canGoBack = false
    /**
     * Cleared only after the end of the slide has shown an ad; while it stays true, onAdLoaded
     * stores an ad without showing it.
     */
    private var firstAdPending = true
    /**
     * Starts as the clean type so the recommend button has a value before showRecommend replaces
     * it.
     */
    private var recommendType: String? = AppConfig.ActionKeys.cleanType

    override fun createPresenter(): ResultPresenter {
        return ResultPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the screen opens without the default window transition.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        // The type extra is required: type is a non-null lateinit String, so a missing extra fails
        // here instead of leaving type unset.
        type = intent.getStringExtra(AppConfig.ActionKeys.typeKey)
        cleanedSize = intent.getLongExtra(AppConfig.ActionKeys.sizeKey, 0L)
        initTitle()
        initSaplingView()
        initFinishViews()

        // Runs last, so every lateinit view is bound before the presenter gets the type, including
        // btnOpen, which showRecommend writes to.
        withPresenter { setType(this@ResultActivity.type) }
    }

    private fun initTitle() {
        val layoutBack = findViewById(R.id.layout_back) as View
        val tvTitle = findViewById(R.id.tv_title) as TextView
        layoutBack.setOnClickListener(this)

        // A type outside these five keeps the layout's own title and sends no event.
        if (type == AppConfig.ActionKeys.cleanType) {
            tvTitle.text = getString(R.string.junk_clean)
            AnalyticsManager.getLazyInstance().trackEvent(EventNames.resultFromClean)
        } else if (type == AppConfig.ActionKeys.boosterType) {
            tvTitle.text = getString(R.string.phone_boost)
            AnalyticsManager.getLazyInstance().trackEvent(EventNames.resultFromBooster)
        } else if (type == AppConfig.ActionKeys.cpuType) {
            tvTitle.text = getString(R.string.cpu_cooler)
            AnalyticsManager.getLazyInstance().trackEvent(EventNames.resultFromCooler)
        } else if (type == AppConfig.ActionKeys.batterySaverType) {
            tvTitle.text = getString(R.string.battery_saver)
            AnalyticsManager.getLazyInstance().trackEvent(EventNames.resultFromBattery)
        } else if (type == AppConfig.ActionKeys.notificationCleanType) {
            tvTitle.text = getString(R.string.notification)
            AnalyticsManager.getLazyInstance().trackEvent(EventNames.resultFromNotifiCleaner)
        }
    }

    private fun initSaplingView() {
        saplingView = findViewById(R.id.sapling_view) as SaplingView
        btnOpen = findViewById(R.id.btn_open) as Button
        btnOpen.setOnClickListener(this)
        ThemeColors.onViewReady(this, saplingView) {
            saplingView.startGrowAnimation {
                // The grow animation can end after the user has left, so the reveal and slide are
                // skipped when the activity is finishing.
                if (isFinishing) {
                    return@startGrowAnimation
                }

                val padView = findViewById(R.id.layout_pad) as View
                val padTop = findViewById(R.id.layout_pad_top) as View
                // The reveal and the slide start together; the slide's end is what unlocks back
                // navigation and shows the ad.
                revealView()
                slideView(padView, padTop) {
                    canGoBack = true
                    Logger.log("jdoe", "end startMovePadAnim")
                    padTop.visibility = View.VISIBLE
                    layoutFinish.visibility = View.GONE
                    // If no ad has loaded yet, firstAdPending stays true, and an ad that arrives
                    // later is stored but not shown by onAdLoaded.
                    if (interstitial != null) {
                        interstitial!!.show()
                        firstAdPending = false
                    }
                }
            }
        }
    }

    private fun initFinishViews() {
        layoutFinish = findViewById(R.id.layout_finish) as View
        val tvClean = findViewById(R.id.tv_clean) as TextView
        val tvDesc = findViewById(R.id.tv_desc) as TextView
        val tvTypeTop = findViewById(R.id.tv_type_top) as TextView
        val tvDescTop = findViewById(R.id.tv_desc_top) as TextView

        // With nothing cleaned the value lines are hidden: tvDesc becomes INVISIBLE and keeps its
        // space, while tvDescTop becomes GONE and collapses. The desc fade-in below is skipped as
        // well.
        if (cleanedSize == 0L) {
            tvDesc.visibility = View.INVISIBLE
            tvDescTop.visibility = View.GONE
        }

        showResultText(tvClean, tvDesc)
        showResultText(tvTypeTop, tvDescTop)

        // The slide distance in animateInView uses view.height, so the animation is started from
        // the layoutFinish readiness callback and not directly in onCreate.
        ThemeColors.onViewReady(this, layoutFinish) {
            animateInView(tvClean, 300L) {
                if (cleanedSize != 0L) {
                    animateInView(tvDesc, 300L)
                }
            }
        }
    }

    /**
     * Fills a title and value pair for either the finish block or the top pad; both views may be
     * null, and each write is skipped for a null view.
     */
    private fun showResultText(titleView: TextView?, valueView: TextView?) {
        if (type == AppConfig.ActionKeys.cleanType) {
            if (cleanedSize > 0) {
                titleView?.text = getString(R.string.cleaned)
                valueView?.text = SizeFormatter.formatSize(cleanedSize)
            } else {
                titleView?.text = getString(R.string.junk_no_need)
            }
        } else if (type == AppConfig.ActionKeys.boosterType) {
            if (cleanedSize > 0) {
                titleView?.text = getString(R.string.boosted)
                valueView?.text = SizeFormatter.formatSize(cleanedSize)
            } else {
                titleView?.text = getString(R.string.boosted)
            }
        } else if (type == AppConfig.ActionKeys.cpuType) {
            if (cleanedSize > 0) {
                titleView?.text = getString(R.string.cooled_down)
                // The count goes in as a string argument, so cleanedSize 5 fills the format
                // placeholder with "5".
                valueView?.text = getString(R.string.cooled_desc, cleanedSize.toString())
            } else {
                titleView?.text = getString(R.string.cool_no_need)
            }
        } else if (type == AppConfig.ActionKeys.batterySaverType) {
            if (cleanedSize > 0) {
                titleView?.text = getString(R.string.hibernated)
                valueView?.text = getString(R.string.boost_apps, cleanedSize.toString())
            } else {
                titleView?.text = getString(R.string.battery_no_need)
            }
        } else if (type == AppConfig.ActionKeys.notificationCleanType) {
            // Notification results ignore the zero check and always set both texts, but with 0 the
            // value views were already hidden in initFinishViews.
            titleView?.text = getString(R.string.cleaned)
            valueView?.text = getString(R.string.notification_cleaned, cleanedSize.toString())
        }
    }

    /**
     * Fades the view in while it slides up to its resting place, makes it visible when the
     * animator starts, and calls onEnd, if given, when it ends.
     */
    private fun animateInView(view: View, duration: Long, onEnd: (() -> Unit)?=null) {
        val fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        // Starts one view height below: a 48 px tall view begins at translationY 48 and reaches 0
        // after 300 ms.
        val slideUp = ObjectAnimator.ofFloat(view, "translationY", view.height.toFloat(), 0f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = duration
        animatorSet.play(fadeIn).with(slideUp)
        animatorSet.addListener(object : AnimationEndListener() {
            override fun onAnimationStart(animation: Animator) {
                view.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                onEnd?.invoke()
            }
        })
        animatorSet.start()
    }

    private fun revealView() {
        // Below Lollipop there is no circular reveal, so reveal_view keeps its state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val revealView = findViewById(R.id.reveal_view) as View
            // Centred at the top middle with a radius that shrinks from the view height to 0; a
            // 1080 by 600 view gives the centre (540, 0) and a radius of 600 down to 0 over 600
            // ms.
            val anim = ViewAnimationUtils.createCircularReveal(revealView, revealView.width / 2, 0, revealView.height.toFloat(), 0f)
            anim.duration = 600L
            anim.addListener(object : AnimationEndListener() {
                override fun onAnimationEnd(animation: Animator) {
                    revealView.visibility = View.GONE
                }
            })
            anim.start()
        }
    }

    private fun slideView(fromView: View, toView: View, onEnd: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Animates translationY from fromView's current y to toView's y over 400 ms at a
            // constant speed.
            val slideAnimator = ObjectAnimator.ofFloat(fromView, "translationY", fromView.y, toView.y).setDuration(400L)
            slideAnimator.interpolator = LinearInterpolator()
            slideAnimator.addListener(object : AnimationEndListener() {
                override fun onAnimationStart(animator: Animator) {
                    // The sapling is hidden as soon as the slide begins, so it is not drawn under
                    // the moving pad.
                    saplingView.visibility = View.GONE
                }

                override fun onAnimationEnd(animation: Animator) {
                    toView.visibility = View.VISIBLE
                    layoutFinish.visibility = View.GONE
                    onEnd()
                }
            })
            slideAnimator.start()
        } else {
            // Below Lollipop nothing slides, so onEnd runs at once and back navigation is unlocked
            // right after the grow animation.
            onEnd()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_back -> {
                if (type == AppConfig.ActionKeys.boosterType) {
                    AnalyticsManager.getLazyInstance().trackEvent(EventNames.boosterResultBack)
                } else if (type == AppConfig.ActionKeys.cleanType) {
                    AnalyticsManager.getLazyInstance().trackEvent(EventNames.junkResultBack)
                } else if (type == AppConfig.ActionKeys.batterySaverType) {
                    AnalyticsManager.getLazyInstance().trackEvent(EventNames.batteryResultBack)
                } else if (type == AppConfig.ActionKeys.cpuType) {
                    AnalyticsManager.getLazyInstance().trackEvent(EventNames.cpuResultBack)
                }
                // The back event is logged before onBackPressed, so a tap while back is still
                // blocked is counted even though the screen stays open.
                onBackPressed()
            }
            R.id.btn_open -> {
                if (type == AppConfig.ActionKeys.boosterType) {
                    AnalyticsManager.getLazyInstance().trackEvent(EventNames.boosterResultRecommend)
                } else if (type == AppConfig.ActionKeys.cleanType) {
                    AnalyticsManager.getLazyInstance().trackEvent(EventNames.junkResultRecommend)
                } else if (type == AppConfig.ActionKeys.batterySaverType) {
                    AnalyticsManager.getLazyInstance().trackEvent(EventNames.batteryResultRecommend)
                } else if (type == AppConfig.ActionKeys.cpuType) {
                    AnalyticsManager.getLazyInstance().trackEvent(EventNames.cpuResultRecommend)
                }
                // Sends whatever showRecommend stored last, or the clean type if it never ran.
                withPresenter { openRecommend(this@ResultActivity.recommendType) }
            }
        }
    }

    override fun onShowAd() {}

    override fun onHideAd() {}

    /**
     * Always keeps the newest ad, but shows it at once only after the first ad has been shown at
     * the end of the slide.
     */
    override fun onAdLoaded(interstitial: InterstitialAd) {
        this.interstitial = interstitial
        if (!firstAdPending) {
            if (type == AppConfig.ActionKeys.boosterType) {
                AnalyticsManager.getLazyInstance().trackEvent(EventNames.boosterResultShowAd)
            } else if (type == AppConfig.ActionKeys.cleanType) {
                AnalyticsManager.getLazyInstance().trackEvent(EventNames.junkResultShowAd)
            } else if (type == AppConfig.ActionKeys.batterySaverType) {
                AnalyticsManager.getLazyInstance().trackEvent(EventNames.batteryResultShowAd)
            } else if (type == AppConfig.ActionKeys.cpuType) {
                AnalyticsManager.getLazyInstance().trackEvent(EventNames.cpuResultShowAd)
            }
            interstitial.show()
        }
    }

    /**
     * The click events are logged when the ad closes, and then the presenter is told about the
     * close.
     */
    override fun onAdClosed() {
        if (type == AppConfig.ActionKeys.boosterType) {
            AnalyticsManager.getLazyInstance().trackEvent(EventNames.boosterResultClickAd)
        } else if (type == AppConfig.ActionKeys.cleanType) {
            AnalyticsManager.getLazyInstance().trackEvent(EventNames.junkResultClickAd)
        } else if (type == AppConfig.ActionKeys.batterySaverType) {
            AnalyticsManager.getLazyInstance().trackEvent(EventNames.batteryResultClickAd)
        } else if (type == AppConfig.ActionKeys.cpuType) {
            AnalyticsManager.getLazyInstance().trackEvent(EventNames.cpuResultClickAd)
        }

        withPresenter { onAdClosed() }
    }

    override fun showRecommend(recommendType: String?) {
        // Stored before the views are filled, so an unmatched type still becomes the value the
        // recommend button sends, while the card keeps its current content.
        this.recommendType = recommendType
        val imageRecommend = findViewById(R.id.img_recommend) as ImageView
        val recommendTitle = findViewById(R.id.recommend_title) as TextView
        val recommendDesc = findViewById(R.id.recommend_desc) as TextView
        val imageButton = findViewById(R.id.img_btn) as ImageView
        if (recommendType == AppConfig.ActionKeys.batterySaverType) {
            AnalyticsManager.getLazyInstance().trackEvent(EventNames.batteryRecommendBoost)
            imageRecommend.setImageResource(R.mipmap.battery_recommended)
            recommendTitle.text = getString(R.string.battery_saver)
            recommendDesc.text = getString(R.string.recommend_battery_desc)
            btnOpen.text = getString(R.string.recommend_battery_btn)
            imageButton.setImageResource(R.mipmap.battery_recommended_icon)
        } else if (recommendType == AppConfig.ActionKeys.cleanType) {
            AnalyticsManager.getLazyInstance().trackEvent(EventNames.junkRecommendBoost)
            imageRecommend.setImageResource(R.mipmap.junk_recommended)
            recommendTitle.text = getString(R.string.junk_clean)
            recommendDesc.text = getString(R.string.recommend_clean_desc)
            btnOpen.text = getString(R.string.recommend_clean_btn)
            imageButton.setImageResource(R.mipmap.junk_recommended_icon)
        } else if (recommendType == AppConfig.ActionKeys.boosterType) {
            AnalyticsManager.getLazyInstance().trackEvent(EventNames.resultRecommendBoost)
            imageRecommend.setImageResource(R.mipmap.boost_recommended)
            recommendTitle.text = getString(R.string.phone_boost)
            recommendDesc.text = getString(R.string.recommend_boost_desc)
            btnOpen.text = getString(R.string.recommend_boost_btn)
            imageButton.setImageResource(R.mipmap.boost_recommended_icon)
        } else if (recommendType == AppConfig.ActionKeys.cpuType) {
            // The CPU, notification, space and app manager cards send no analytics event; only the
            // first three types are tracked here.
            imageRecommend.setImageResource(R.mipmap.cpu_recommended)
            recommendTitle.text = getString(R.string.cpu_cooler)

            recommendDesc.text = getString(R.string.recommend_cpu_desc)
            btnOpen.text = getString(R.string.recommend_cpu_btn)
            imageButton.setImageResource(R.mipmap.cpu_recommended_icon)
        } else if (recommendType == AppConfig.ActionKeys.notificationCleanType) {
            // The notification and space cards change only the texts, so the image and button icon
            // remain as the layout or an earlier call left them.
            recommendTitle.text = getString(R.string.notification)

            recommendDesc.text = getString(R.string.recommend_notification_desc)
            btnOpen.text = getString(R.string.recommend_notification_btn)
        } else if (recommendType == AppConfig.ActionKeys.spaceCleanType) {
            recommendTitle.text = getString(R.string.space_cleaner)

            recommendDesc.text = getString(R.string.recommend_space_desc)
            btnOpen.text = getString(R.string.recommend_space_btn)
        } else if (recommendType == AppConfig.ActionKeys.appManagerType) {
            imageRecommend.setImageResource(R.mipmap.ic_junk_file)
            recommendTitle.text = getString(R.string.app_manager)

            recommendDesc.text = getString(R.string.recommend_manager_desc)
            btnOpen.text = getString(R.string.recommend_manager_btn)
        }
    }


    override fun onBackPressed() {
        // System back and the title bar's back both end here; until the pad slide finishes, they
        // are ignored.
        if (canGoBack) {
            super.onBackPressed()
        }
    }
}
