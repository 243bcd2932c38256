/*
 * Shows the battery saver screen: it displays the battery level and a list of scanned apps, lets
 * the user pick apps, and asks its BatterySaverPresenter to hibernate them. The presenter is built
 * with this activity as its BatterySaverView. The activity registers a battery receiver with the
 * presenter in onCreate and unregisters it in onDestroy. When a non-empty list arrives, the
 * scanning circle shrinks away, the list is shown through ScanItemAdapter and the scan layout is
 * hidden; an empty list goes straight to ResultActivity. The header checkbox and the adapter stay
 * in step through selectAll and SelectionListener.
 */
package com.fenleno.yourcleaner.battery.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AnticipateInterpolator
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.AppConfig
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager
import com.fenleno.yourcleaner.base.analytics.EventNames
import com.fenleno.yourcleaner.base.listener.AnimationEndListener
import com.fenleno.yourcleaner.base.permission.StorageInfo
import com.fenleno.yourcleaner.battery.view.BatteryCircleView
import com.fenleno.yourcleaner.battery.view.BatteryView
import com.fenleno.yourcleaner.clean.engine.model.ScanItem
import com.fenleno.yourcleaner.result.ResultActivity
import com.fenleno.yourcleaner.settings.ignore.IgnoredAppListActivity
import com.matrix.framework.ui.activity.BasePresenter
import com.matrix.framework.ui.activity.DarkmagicMVPAppCompatActivity
import com.matrix.framework.util.runWhenLaidOut

class BatterySaverActivity : DarkmagicMVPAppCompatActivity<BatterySaverPresenter>(), View.OnClickListener, BatterySaverView {

    private lateinit var circleView: BatteryCircleView
    private lateinit var recyclerView: RecyclerView
    private lateinit var checkBoxAll: CheckBox
    private lateinit var imgIgnore: ImageView
    private lateinit var tvDesc: TextView
    private lateinit var batteryView: BatteryView
    /**
     * Null until the first non-empty scan list arrives, so a select-all click before then does
     * nothing.
     */
    private var adapter: ScanItemAdapter? = null

    /**
     * Tracks whether the window is attached; showScanItems drops any list delivered while this is
     * false.
     */
    private var attached: Boolean = false

    override fun getLayoutId() = R.layout.activity_battery_saver

    override fun createPresenter(): BatterySaverPresenter {
        return BatterySaverPresenter(this)
    }

    /**
     * Asks the presenter to hibernate the listed apps.
     */
    private object HibernateAction : (BatterySaverPresenter)->Unit {
        override fun invoke(presenter: BatterySaverPresenter) = presenter.startCleaning()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each notification entry point is recognised by the intent action and logged as its own
        // event before the views are set up.
        if (intent.action == AppConfig.ActionKeys.fromStatusNotificationAction) {
            AnalyticsManager.instance.trackEvent(EventNames.statusNotClickBattery)
        }
        if (intent.action == AppConfig.ActionKeys.fromNotificationAction) {
            AnalyticsManager.instance.trackEvent(EventNames.notClickBattery)
        }
        initViews()
        // The receiver is registered once per activity instance, and onDestroy unregisters it with
        // the same activity.
        withPresenter {
            registerBatteryReceiver(this@BatterySaverActivity)
        }

    }

    private fun initViews() {
        val layoutBack = findViewById<View>(R.id.layout_back)
        imgIgnore = findViewById(R.id.img_ignore)
        circleView = findViewById(R.id.circle_view)
        recyclerView = findViewById(R.id.recycler_view)
        checkBoxAll = findViewById(R.id.checkbox_all)
        tvDesc = findViewById(R.id.tv_desc)
        batteryView = findViewById(R.id.battery_view)

        findViewById<TextView>(R.id.tv_title).setText(getString(R.string.battery_saver))
        val button = findViewById<Button>(R.id.btn_hibernate)
        button.setText(getString(R.string.extend))
        recyclerView.layoutManager = LinearLayoutManager(this)

        checkBoxAll.setOnClickListener(this)
        button.setOnClickListener(this)
        layoutBack.setOnClickListener(this)
        imgIgnore.setOnClickListener(this)

        // The circle's start() is handed to runWhenLaidOut together with circleView instead of
        // being called directly here.
        runWhenLaidOut(this, circleView) { circleView.start() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
    }

    override fun onAllChecked(checked: Boolean) {
    }

    // While apps are being hibernated the selection and the button are locked.
    override fun showCleaning(cleaning: Boolean) {
        findViewById<Button>(R.id.btn_hibernate).isEnabled = !cleaning
        checkBoxAll.isEnabled = !cleaning
    }

    override fun showScanItems(list: ArrayList<ScanItem>) {
        // Lists that arrive before onAttachedToWindow or after onDetachedFromWindow are discarded,
        // not queued, so no animation starts while the window is detached.
        if (!attached) {
            return
        }

        if (list.size > 0) {
            // The count fills the string's placeholder as text; a list of 3 items passes "3".
            tvDesc.text = getString(R.string.battery_recommend, "" + list.size)
            circleView.reset()

            // The adapter is installed only after the 1000 ms shrink finishes, so the list appears
            // once the circle has gone.
            playExitAnimation {
                adapter = ScanItemAdapter(this, list, StorageInfo.getTotalSize())
                recyclerView.adapter = adapter

                // The header checkbox starts checked only if every item is checked; with one
                // unchecked item out of three it stays clear.
                var allChecked = true
                list.forEach {
                    if (!it.isChecked()) {
                        allChecked = false
                    }
                }
                checkBoxAll.isChecked = allChecked

                // Each row click reports whether all items are now checked, which keeps the header
                // checkbox matched to the rows.
                val listener = object : ScanItemAdapter.SelectionListener {
                    override fun onChanged(checked: Boolean) {
                        checkBoxAll.isChecked = checked
                    }
                }
                adapter?.setListener(listener)
                imgIgnore.visibility = View.VISIBLE
                val layoutScan = findViewById<View>(R.id.layout_scan)
                val tvTip = findViewById<TextView>(R.id.tv_tip)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The reveal is centred at the top middle of layoutScan and runs from a radius
                    // equal to its height down to 0 over 500 ms. The layout is set GONE only when
                    // the animation ends.
                    val animator: Animator = ViewAnimationUtils.createCircularReveal(layoutScan,
                            layoutScan.width / 2, 0, layoutScan.height.toFloat(), 0f)
                    animator.duration = 500
                    animator.addListener(object : AnimationEndListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            layoutScan.visibility = View.GONE
                            tvTip.visibility = View.GONE
                        }

                        override fun onAnimationStart(animation: Animator) { }
                    })
                    animator.start()
                } else {
                    layoutScan.visibility = View.GONE
                    tvTip.visibility = View.GONE
                }
            }
        } else {
            // With nothing to hibernate, the result screen opens with size 0 and this activity
            // finishes, so Back does not return here.
            AnalyticsManager.instance.trackEvent(EventNames.batteryNoClean)
            val resultIntent = Intent(getActivity(), ResultActivity::class.java)
            resultIntent.putExtra(AppConfig.ActionKeys.typeKey, AppConfig.ActionKeys.batterySaverType)
            resultIntent.putExtra(AppConfig.ActionKeys.sizeKey, 0L)
            getActivity().startActivity(resultIntent)
            finish()
        }
    }

    override fun showBatteryLevel(level: Int) {
        // The level is treated as a percentage: 45 gives setEnergy(0.45f) and the text "45%".
        batteryView.setEnergy(level / 100f)
        val tvState = findViewById<TextView>(R.id.tv_state)
        tvState.visibility = View.VISIBLE
        tvState.text = getString(R.string.current_capacity, "$level%")
    }

    // Shrinks the circle view away, then runs onEnd.
    private fun playExitAnimation(onEnd: () -> Unit) {
        val animator1 = ObjectAnimator.ofFloat(circleView, "scaleX", 1.0f, 0f)
        val animator2 = ObjectAnimator.ofFloat(circleView, "scaleY", 1.0f, 0f)
        val set = AnimatorSet()
        // Both scale animators share the set's 1000 ms duration; the anticipate interpolator pulls
        // the view slightly outward before it shrinks to 0.
        set.duration = 1000
        set.interpolator = AnticipateInterpolator()
        set.play(animator1).with(animator2)
        set.addListener(object : AnimationEndListener() {
            override fun onAnimationEnd(animation: Animator) { onEnd() }
        })
        set.start()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_back -> {
                AnalyticsManager.instance.trackEvent(EventNames.batteryClickBack)
                finish()
            }
            R.id.img_ignore -> {
                AnalyticsManager.instance.trackEvent(EventNames.batteryClickIgnoreList)
                startActivity(Intent(this, IgnoredAppListActivity::class.java))
            }
            // The CheckBox has already toggled itself when onClick runs, so its new state is
            // pushed to every row.
            R.id.checkbox_all -> adapter?.selectAll(checkBoxAll.isChecked)
            R.id.btn_hibernate -> {
                // startCleaning runs on the presenter through HibernateAction, and the click is
                // logged afterwards.
                withPresenter(BatterySaverActivity.HibernateAction)
                AnalyticsManager.instance.trackEvent(EventNames.batteryHibernateClick)
            }
            else -> { }
        }
    }

    override fun onDestroy() {
        // The receiver is unregistered before super.onDestroy, which pairs with the registration
        // made in onCreate.
        this.withPresenter {
            unregisterBatteryReceiver(this@BatterySaverActivity)
        }
        super.onDestroy()
    }

}
