/*
 * Runs the phone boost screen: on creation it asks the presenter to scan running processes, and
 * the presenter reports back through the BoostView callbacks implemented here. showResult animates
 * a found total and fills an expandable list of grouped apps. Checks, clicks and dialog choices in
 * that list go back to the presenter as refreshView, boostItem, removeItem or
 * startBoostAfterCheck. startBoostAnimation swaps the content for a rocket scene, and
 * sendRocketAway runs three seconds later. When its fade-out ends, a timestamp is recorded and the
 * presenter is asked to showResult(false). The views must be bound before the scan starts, and
 * screen must be set before sendRocketAway reads it.
 */
package com.fenleno.yourcleaner.boost.memory.ui

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnticipateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.AppConfig
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager
import com.fenleno.yourcleaner.base.analytics.EventNames
import com.fenleno.yourcleaner.base.settings.LanguageSettings
import com.fenleno.yourcleaner.base.listener.AnimationEndListener
import com.fenleno.yourcleaner.base.permission.SizeFormatter
import com.fenleno.yourcleaner.base.permission.ToolbarHelper
import com.fenleno.yourcleaner.boost.memory.adapter.ProcessAppListAdapter
import com.fenleno.yourcleaner.boost.memory.dialog.ProcessAppDialog
import com.fenleno.yourcleaner.boost.memory.view.PinnedExpandableListView
import com.fenleno.yourcleaner.boost.memory.view.SpeedLineView
import com.fenleno.yourcleaner.clean.engine.model.ScanItem
import com.fenleno.yourcleaner.clean.manager.IgnoredAppManager
import com.fenleno.yourcleaner.settings.ignore.IgnoredAppListActivity
import com.matrix.framework.utils.ResourceColors
import com.matrix.framework.util.ThemeColors
import com.matrix.framework.ui.activity.DarkmagicMVPAppCompatActivity
import java.util.ArrayList

/**
 * The presenter comes from createPresenter, and calls inside withPresenter are made on it.
 */
class PhoneBoostActivity : DarkmagicMVPAppCompatActivity<MemoryBoostPresenter>(), View.OnClickListener, BoostView {

    private lateinit var layoutBase: LinearLayout
    private lateinit var layoutBack: LinearLayout
    private lateinit var layoutResult: RelativeLayout
    private lateinit var tvSize: TextView
    private lateinit var tvUnit: TextView
    private lateinit var tvFound: TextView
    private lateinit var pbScanning: ProgressBar
    private lateinit var btnBoost: Button
    private lateinit var expandableList: PinnedExpandableListView
    private lateinit var imgMenu: ImageView
    private lateinit var layoutContent: LinearLayout
    private lateinit var layoutBoost: RelativeLayout
    /**
     * Null until the first setupAdapter call; after that the same instance is reused and only
     * refreshed.
     */
    private var adapter: ProcessAppListAdapter? = null
    private lateinit var icRocket: ImageView
    private lateinit var speedView: SpeedLineView
    /**
     * Assigned only in startBoostAnimation and read by sendRocketAway, so a rocket exit before a
     * boost start would hit an uninitialized lateinit.
     */
    private lateinit var screen: Point

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_boost
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // tracking
        if (intent.action == AppConfig.ActionKeys.fromStatusNotificationAction) {
            AnalyticsManager.instance.trackEvent(EventNames.statusNotClickBoost)
        }
        if (intent.action == AppConfig.ActionKeys.fromNotificationAction) {
            AnalyticsManager.instance.trackEvent(EventNames.notClickBoost)
        }
        // Views are bound before the scan is requested because the presenter's callbacks write to
        // these lateinit fields.
        bindViews()
        withPresenter {
            scanProcesses()
        }
        ToolbarHelper.setTitle(getString(R.string.phone_boost))
    }

    private fun bindViews() {
        layoutBase = findViewById(R.id.layout_base)
        layoutBack = findViewById(R.id.layout_back)
        layoutResult = findViewById(R.id.layout_result)
        tvSize = findViewById(R.id.tv_size)
        tvUnit = findViewById(R.id.tv_unit)
        tvFound = findViewById(R.id.tv_found)
        pbScanning = findViewById(R.id.pb_scanning)
        btnBoost = findViewById(R.id.btn_boost)
        expandableList = findViewById(R.id.expandable_list)
        imgMenu = findViewById(R.id.img_menu)
        layoutContent = findViewById(R.id.layout_content)
        layoutBoost = findViewById(R.id.layout_boost)
        icRocket = findViewById(R.id.ic_rocket)
        speedView = findViewById(R.id.speed_view)

        layoutResult.visibility = View.GONE
        imgMenu.visibility = View.GONE
        pbScanning.visibility = View.VISIBLE
        layoutContent.visibility = View.VISIBLE
        layoutBoost.visibility = View.GONE

        // Placeholder zero-size display shown while the progress bar spins, until showResult
        // animates the real figures.
        tvSize.text = "0"
        tvUnit.text = "B"
        tvFound.text = getString(R.string.app_found_count, "0")

        layoutBack.setOnClickListener(this)
        btnBoost.setOnClickListener(this)
        imgMenu.setOnClickListener(this)
    }

    override fun showResult(typeResultList: ArrayList<MemoryBoostPresenter.TypeResult>, processAppList: ArrayList<ScanItem>) {
        layoutResult.visibility = View.VISIBLE
        imgMenu.visibility = View.VISIBLE
        pbScanning.visibility = View.GONE
        animateFoundCount(processAppList)
        setupAdapter(typeResultList)
    }

    override fun showBoostSize(size: Long) {
        // A size of zero or less falls back to the plain boost label with no size in it.
        if (size > 0) {
            btnBoost.text = getString(R.string.boost_with_size, SizeFormatter.formatSize(size))
        } else {
            btnBoost.text = getString(R.string.boost)
        }
    }

    override fun animateBackground() {

        val colorFrom = ThemeColors.getThemeColor(this, this, R.color.app_theme)
        val colorTo = ResourceColors.getColor(this, R.color.base_red_color)
        // ofInt alone would blend the packed color ints as plain numbers, giving wrong in-between
        // hues; the ArgbEvaluator set below blends each channel instead.
        val objectAnimator = ValueAnimator.ofInt(colorFrom, colorTo)
        objectAnimator.addUpdateListener { animation -> layoutBase.setBackgroundColor(animation.animatedValue as Int) }
        objectAnimator.duration = 2000
        objectAnimator.setEvaluator(ArgbEvaluator())
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.start()
    }

    private fun setupAdapter(list: ArrayList<MemoryBoostPresenter.TypeResult>) {
        // The adapter is built once. On later calls the new list argument is not handed over, and
        // only a data-changed notice is sent.
        if (adapter == null) {
            adapter = ProcessAppListAdapter(this, list, expandableList,
                    object : ProcessAppListAdapter.ChildActionListener {

                        override fun onGroupChecked(item: MemoryBoostPresenter.TypeResult) {
                            withPresenter {
                                refreshView()
                            }
                        }

                        override fun onChildClicked(item: ScanItem, groupItem: MemoryBoostPresenter.TypeResult) {
                            val dialog = ProcessAppDialog()
                            dialog.show(this@PhoneBoostActivity, item, object : ProcessAppDialog.Callback {
                                override fun onCleanClicked(scanItem: ScanItem) {
                                    withPresenter {
                                        boostItem(scanItem)
                                    }
                                }

                                override fun onIgnoreClicked(scanItem: ScanItem) {
                                    // The package is marked ignored first, then dropped from the
                                    // presenter's data so the list no longer shows it.
                                    IgnoredAppManager.getInstance().setIgnored(scanItem.pkgName, true)
                                    withPresenter {
                                        removeItem(scanItem)
                                    }
                                }
                            })
                        }

                        override fun onChildChecked(item: ScanItem) {
                            withPresenter {
                                refreshView()
                            }
                        }
                        override fun onBoostClicked() {
                            withPresenter {
                                startBoostAfterCheck()
                            }
                        }

                        override fun onGroupToggled() {

                        }
                    })
            expandableList.setAdapter(adapter!!)
            // The adapter also serves as the pinned list's header update listener.
            expandableList.setOnHeaderUpdateListener(adapter!!)
            val size = list.size
            // Every group is expanded at the start so all scanned apps are visible without
            // tapping.
            for (pos: Int in 0 until size) {
                expandableList.expandGroup(pos)
            }
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun animateFoundCount(processAppList: ArrayList<ScanItem>) {
        // Sums item.size across all scanned apps; below Android O this byte total is what the
        // counter climbs to.
        var total = 0L
        for (item in processAppList) {
            total += item.size
        }

        // From Android O on, the counter shows the number of apps instead of bytes: tvFound is
        // hidden and the unit text becomes the found label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            total = processAppList.size.toLong()
            tvFound.visibility = View.GONE
            tvUnit.text = getString(R.string.app_found)
        }
        // Counts from zero to the total over half a second at a steady rate.
        val animator = ValueAnimator.ofFloat(0f, total.toFloat())
        animator.duration = 500
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { valueAnimator ->
            val value = valueAnimator?.animatedValue as Float
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tvSize.text = value.toInt().toString()
            } else {
                tvSize.text = value.toString()
                // splitSize gives the number at index 0 and its unit at index 1, and these replace
                // the text written on the line above.
                val sizeArr = SizeFormatter.splitSize(value.toLong())
                tvSize.text = sizeArr[0]
                tvUnit.text = sizeArr[1]
                // The app count grows in step with the byte value. For example, with a 200 MB
                // total over 10 apps, a value of 100 MB shows 5. With a zero total, the float
                // division yields NaN, which toInt turns into 0.
                tvFound.text = getString(R.string.app_found_count, (value / total * processAppList.size).toInt().toString())
            }
        }
        animator.start()
    }

    override fun startBoostAnimation() {
        layoutBoost.visibility = View.VISIBLE
        layoutContent.visibility = View.GONE
        // Resets the background to the theme color, undoing any red left by animateBackground.
        layoutBase.setBackgroundColor(ThemeColors.getThemeColor(this, this, R.color.app_theme))
        screen = ThemeColors.getScreenSize(this)
        // Posted so that start runs after the newly visible view has been laid out.
        speedView.post { speedView.start() }

        // The rocket starts (screen.y - icRocket.height) / 2 pixels below its place and overshoots
        // into it. For example, a 1920-pixel screen and a 200-pixel rocket give a start of 860.
        val imageViewObjectAnimator = ObjectAnimator.ofFloat(icRocket, "translationY", (screen.y - icRocket.height) / 2f, 0f)
        imageViewObjectAnimator.duration = 1000
        imageViewObjectAnimator.startDelay = 500
        imageViewObjectAnimator.interpolator = OvershootInterpolator()
        imageViewObjectAnimator.addListener(object : AnimationEndListener() {
            override fun onAnimationStart(animation: Animator) {
                // Shown only when the 500 ms start delay has passed, so it does not sit visible at
                // its offset start point.
                icRocket.visibility =View.VISIBLE
            }
            override fun onAnimationEnd(animation: Animator) {
                // Once in place, the rocket bobs 80 pixels up and back forever until
                // sendRocketAway clears it.
                val animate = TranslateAnimation(0f, 0f, 0f, -80f)
                animate.duration = 500
                animate.fillAfter = false
                animate.repeatCount = Animation.INFINITE
                animate.repeatMode = Animation.REVERSE
                icRocket.startAnimation(animate)
            }
        })
        imageViewObjectAnimator.start()
        // The rocket hovers for about three seconds after this call before flying off.
        Handler().postDelayed({ this.sendRocketAway() }, 3000)
    }

    private fun sendRocketAway() {
        // Moves up by a full screen height from its resting place, which takes it off the top.
        // AnticipateInterpolator first dips it slightly down.
        val imageViewObjectAnimator = ObjectAnimator.ofFloat(icRocket, "translationY", 0f, -screen.y.toFloat())
        imageViewObjectAnimator.duration = 1000
        imageViewObjectAnimator.interpolator = AnticipateInterpolator()
        imageViewObjectAnimator.addListener(object : AnimationEndListener() {
            override fun onAnimationStart(animation: Animator) {
                // Stops the endless bobbing so that it does not fight the exit translation.
                icRocket.clearAnimation()
            }
            override fun onAnimationEnd(animation: Animator) {
                // After the rocket leaves, the speed lines fade out, and only then does the boost
                // count as finished.
                val alphaAnim = ObjectAnimator.ofFloat(speedView, "alpha", 1f, 0f)
                alphaAnim.duration = 500
                alphaAnim.interpolator = LinearInterpolator()
                alphaAnim.addListener(object : AnimationEndListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The current time is recorded with true, and then the presenter shows its
                        // result screen with false.
                        LanguageSettings.getInstance().record(System.currentTimeMillis(), true)
                        withPresenter {
                            showResult(false)
                        }
                    }
                })
                alphaAnim.start()
            }
        })
        imageViewObjectAnimator.start()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.layout_back -> {
                finish()
            }
            R.id.btn_boost -> {
                // The presenter decides how the boost proceeds; the animations here run only when
                // it calls startBoostAnimation.
                withPresenter {
                    startBoost()
                }
            }
            R.id.img_menu -> {
                AnalyticsManager.instance.trackEvent(EventNames.boosterClickIgnoreList)
                val intent = Intent(this, IgnoredAppListActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun createPresenter(): MemoryBoostPresenter {
        // The activity passes itself as the BoostView that the presenter calls back into.
        return MemoryBoostPresenter(this)
    }
}
