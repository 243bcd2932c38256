/*
 * Runs the junk-scan screen. It shows the scan progress that ScanPresenter reports through the
 * ScanView callbacks, then lists the junk found and plays the clean sequence. While the scan runs,
 * onProgress only raises targetProgress. A timer thread started in onScanStart posts
 * animateProgress every 300 ms to move the bar toward that target. onScanFinished sets the target
 * to the maximum, and the last frame of that animation calls showResult, which builds a
 * ScanAdapter whose selection callbacks go back to the presenter and to the clean button. Tapping
 * clean hands the selection to the presenter, counts the size down, slides the rows out, then the
 * list, and ends with a reveal and finishClean.
 */
package com.fenleno.yourcleaner.clean.ui

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.transition.ChangeBounds
import android.support.transition.Scene
import android.support.transition.TransitionManager
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.CleanBooster
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager
import com.fenleno.yourcleaner.base.analytics.EventNames
import com.fenleno.yourcleaner.base.AppConfig
import com.fenleno.yourcleaner.base.anim.AnimationAdapter
import com.fenleno.yourcleaner.base.listener.AnimationEndListener
import com.fenleno.yourcleaner.base.permission.SizeFormatter
import com.fenleno.yourcleaner.boost.memory.view.PinnedExpandableListView
import com.fenleno.yourcleaner.clean.engine.group.ScanGroup
import com.fenleno.yourcleaner.clean.engine.model.ScanCategory
import com.fenleno.yourcleaner.clean.engine.model.ScanItem
import com.fenleno.yourcleaner.clean.view.TextProgress
import com.matrix.framework.util.ThemeColors
import com.matrix.framework.ui.activity.BasePresenter
import com.matrix.framework.ui.activity.DarkmagicMVPAppCompatActivity

/**
 * Serves three roles: the ScanView that the presenter drives, the listener for the result list's
 * ScanAdapter, and the click handler for the back and clean buttons.
 */
class ScanActivity : DarkmagicMVPAppCompatActivity<ScanPresenter>() , View.OnClickListener , ScanAdapter.Listener , ScanView {
    override fun getLayoutId(): Int = R.layout.activity_scan


    override fun createPresenter(): ScanPresenter = newPresenter()

    fun initData() {

    }

    /**
     * createPresenter goes through this method, so the presenter is always built with this
     * activity as its view.
     */
    protected fun newPresenter(): ScanPresenter = ScanPresenter(this)


    private lateinit var  layoutBack:View
    private lateinit var  bgLayout: RelativeLayout
    private lateinit var  textProgress: TextProgress
    private lateinit var  tvSize: TextView
    private lateinit var  tvUnit: TextView
    private lateinit var  tvPath: TextView
    private lateinit var  scanLayout:LinearLayout

    private lateinit var  stateCache:ImageView
    private lateinit var  stateApk:ImageView
    private lateinit var  stateMemory:ImageView
    private lateinit var  stateResidual:ImageView
    private lateinit var  stateJunk:ImageView

    private lateinit var  sizeCache:TextView
    private lateinit var  sizeApk:TextView
    private lateinit var  sizeMemory:TextView
    private lateinit var  sizeResidual:TextView
    private lateinit var  sizeJunk:TextView
    private lateinit var  listView : PinnedExpandableListView
    private  var  adapter: ScanAdapter? = null
    private lateinit var  btnClean:Button
    /**
     * Set only in onScanFinished. It stops the timer loop and lets animateProgress run its final
     * action.
     */
    private var scanComplete:Boolean = false
    /**
     * The value the progress bar currently shows. Each animation starts from here, so steps
     * continue without jumping back.
     */
    private var progress:Float = 0.toFloat()

    /**
     * Sum of all increments from onProgress. animateProgress clamps it to textProgress.max before
     * animating.
     */
    private var targetProgress: Float = 0.toFloat()

    /**
     * Stored by onScanFinished so that startBackgroundAnimation can count the displayed size down
     * from it to zero.
     */
    private var totalSize: Long = 0

    /**
     * Becomes true once a scan finishes. After that, the back button also sends the junkClickBack
     * event.
     */
    private var junkFound = false

    /**
     * Guard that limits the reveal and finishClean to one run, checked in startSlideOut.
     */
    private var revealStarted: Boolean = false
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val action = intent.action
        // The two checks compare the intent action by equality, so a launch with no action or
        // another action sends neither event.
        if (action == AppConfig.ActionKeys.fromStatusNotificationAction) {
            AnalyticsManager.lazyInstance.trackEvent(EventNames.EventIds.statusNotClickJunk)
        }
        if (action == AppConfig.ActionKeys.fromNotificationAction) {
            AnalyticsManager.lazyInstance.trackEvent(EventNames.EventIds.notClickJunk)
        }
        //基础UI
        initAdjust()
        //背景动画
        val animator = ValueAnimator.ofInt(ThemeColors.getColor(this, this,R.color.scan_green),
                ThemeColors.getColor(this, this,R.color.scan_yellow), ThemeColors.getColor(this, this,R.color.scan_red))
        animator.addUpdateListener { va -> bgLayout.setBackgroundColor(va.animatedValue as Int) }
        animator.duration = 5000L
        // ofInt gives packed ARGB ints, and ArgbEvaluator blends their channels. Without it the
        // ints would be interpolated as plain numbers and pass through unrelated colours. The
        // listener repaints bgLayout on every frame for the 5 s green-yellow-red sweep.
        animator.setEvaluator(ArgbEvaluator())
        animator.interpolator = LinearInterpolator()
        animator.start()

    }


    /**
     * 初始化界面
     */
    private fun initAdjust() {
        //返回按钮
        layoutBack  = findViewById(R.id.layout_back)
        //背景布局
        bgLayout = findViewById(R.id.layout_base)
        //百分比栏
        textProgress = findViewById(R.id.text_progress)
        //按钮
        btnClean = findViewById(R.id.btn_clean)

        layoutBack.setOnClickListener(this)
        (findViewById<View>(R.id.tv_title) as TextView).text = getString(R.string.junk_clean)
        tvSize = findViewById(R.id.tv_size)
        tvUnit = findViewById(R.id.tv_unit)
        tvPath = findViewById(R.id.tv_path)
        btnClean.setOnClickListener(this)
        //扫描分类列表
        scanLayout = findViewById(R.id.scan_layout)
        // All five rows must be bound here before any presenter callback, because onSizeUpdate and
        // onCategoryFinished write to the lateinit state and size views these calls assign.
        bindCategory(findViewById(R.id.item_cache), ScanCategory.CATEGORY_CACHE)
        bindCategory(findViewById(R.id.item_apk), ScanCategory.CATEGORY_APK)
        bindCategory(findViewById(R.id.item_memory), ScanCategory.CATEGORY_PROCESS)
        bindCategory(findViewById(R.id.item_residual), ScanCategory.CATEGORY_RESIDUAL)
        bindCategory(findViewById(R.id.item_junk), ScanCategory.CATEGORY_JUNK)
    }

    /**
     * Each category row repeats the same child ids, so the lookups are scoped to the given item.
     * The matching state icon and size label are kept in fields for later callbacks, and the icon
     * starts spinning at once.
     */
    private fun bindCategory(item: View, category: ScanCategory) {
        val img = item.findViewById<View>(R.id.img_icon) as ImageView
        val name = item.findViewById<View>(R.id.tv_name) as TextView
        when (category) {
            ScanCategory.CATEGORY_CACHE -> {
                stateCache = item.findViewById<View>(R.id.img_state) as ImageView
                sizeCache = item.findViewById<View>(R.id.item_size) as TextView
                img.setImageResource(R.mipmap.scan_cache)
                name.text = getString(R.string.cache_junk)
                startRotate(stateCache)
            }
            ScanCategory.CATEGORY_APK -> {
                stateApk = item.findViewById<View>(R.id.img_state) as ImageView
                sizeApk = item.findViewById<View>(R.id.item_size) as TextView
                img.setImageResource(R.mipmap.scan_apk)
                name.text = getString(R.string.apk_file)
                startRotate(stateApk)
            }
            ScanCategory.CATEGORY_PROCESS -> {
                // On Android O and newer the memory row is hidden, but its views are still bound
                // and spinning. PROCESS callbacks therefore still find initialised fields.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    item.visibility = View.GONE
                }
                stateMemory = item.findViewById<View>(R.id.img_state) as ImageView
                sizeMemory = item.findViewById<View>(R.id.item_size) as TextView
                img.setImageResource(R.mipmap.scan_memory)
                name.text = getString(R.string.memory_junk)
                startRotate(stateMemory)
            }
            ScanCategory.CATEGORY_RESIDUAL -> {
                stateResidual = item.findViewById<View>(R.id.img_state) as ImageView
                sizeResidual = item.findViewById<View>(R.id.item_size) as TextView
                img.setImageResource(R.mipmap.scan_residual)
                name.text = getString(R.string.residual_junk)
                startRotate(stateResidual)
            }
            ScanCategory.CATEGORY_JUNK -> {
                stateJunk = item.findViewById<View>(R.id.img_state) as ImageView
                sizeJunk = item.findViewById<View>(R.id.item_size) as TextView
                img.setImageResource(R.mipmap.scan_file)
                name.text = getString(R.string.file_junk)
                startRotate(stateJunk)
            }
            else -> {
                // Do nothing
            }
        }
    }

    /**
     * 开启旋转动画
     */
    private fun startRotate(img: ImageView) {
        // Pivot at the centre of the icon. An infinite repeat count spins it until onCategoryFinished
        // clears the animation.
        val rotation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotation.duration = 500
        rotation.interpolator = LinearInterpolator()
        rotation.repeatCount = Animation.INFINITE
        img.startAnimation(rotation)
    }

    override fun onClick(view: View?) {
        // A null view returns early before any id is matched.
        when (view?.id ?: return) {
            R.id.layout_back -> {
                if (junkFound) {
                    AnalyticsManager.lazyInstance.trackEvent( EventNames.EventIds.junkClickBack)
                }
                finish()
            }
            R.id.btn_clean -> cleanJunk()
        }
    }

    /**
     * Each call starts its own timer thread. The category argument is not used.
     */
    override fun onScanStart(category: ScanCategory) {
        startTimer()
    }

    override fun onPathScanning(path: String) {
        tvPath.text = getString(R.string.scan_path, path)
    }

    override fun onSizeUpdate(category: ScanCategory, size: Long, total: Long) {
        // splitSize returns the number at index 0 and the unit at index 1 for the header. The
        // category row gets the single formatted string for its own size.
        val splitSize = SizeFormatter.splitSize(total)
        tvSize.text = splitSize[0]
        tvUnit.text = splitSize[1]
        val split = SizeFormatter.formatSize(size)
        when (category) {
            ScanCategory.CATEGORY_CACHE -> sizeCache.text = split
            ScanCategory.CATEGORY_APK -> sizeApk.text = split
            ScanCategory.CATEGORY_PROCESS -> sizeMemory.text = split
            ScanCategory.CATEGORY_JUNK -> sizeJunk.text = split
            ScanCategory.CATEGORY_RESIDUAL -> sizeResidual.text = split
            else -> {
                // Do nothing
            }
        }
    }

    override fun onProgress(increment: Float) {
        // Only raises the target. The bar catches up at the next timer tick. For example,
        // increments of 10 and 5 between ticks make the next step animate from the current
        // progress to 15 higher.
        targetProgress += increment
    }

    override fun  onCategoryFinished(category: ScanCategory) {
        // Stops the infinite rotation from startRotate and swaps in the completed icon for that
        // row.
        when (category) {
            ScanCategory.CATEGORY_CACHE -> {
                stateCache.clearAnimation()
                stateCache.setImageResource(R.mipmap.scan_completed)
            }
            ScanCategory.CATEGORY_APK -> {
                stateApk.clearAnimation()
                stateApk.setImageResource(R.mipmap.scan_completed)
            }
            ScanCategory.CATEGORY_PROCESS -> {
                stateMemory.clearAnimation()
                stateMemory.setImageResource(R.mipmap.scan_completed)
            }
            ScanCategory.CATEGORY_RESIDUAL -> {
                stateResidual.clearAnimation()
                stateResidual.setImageResource(R.mipmap.scan_completed)
            }
            ScanCategory.CATEGORY_JUNK -> {
                stateJunk.clearAnimation()
                stateJunk.setImageResource(R.mipmap.scan_completed)
            }
            // The large-file category has no row on this screen, so nothing changes.
            ScanCategory.CATEGORY_LARGE_FILE -> {
            }
        }
    }

    private val handler = Handler()

    override fun onScanFinished(data: MutableList<ScanGroup>, totalSize: Long) {
        junkFound = true
        scanComplete = true
        // Forcing the target to max lets the final animation land exactly on max, which is the
        // only case where animateProgress runs showResult.
        targetProgress = textProgress.max
        this.totalSize = totalSize
        // Any progress animation already running is cleared first, and the new one ends on max and
        // then builds the result list.
        animateProgress(Runnable { showResult(data, totalSize) })
    }

    override fun onSelectedSizeChanged(size: Long, total: Long) {
        // Used when the presenter recomputes the selection. The button shows the selected size,
        // while the header shows the overall total passed in.
        btnClean.text = getString(R.string.btn_clean_size, SizeFormatter.formatSize(size))
        val splitSize = SizeFormatter.splitSize(total)

        tvSize.text = splitSize[0]
        tvUnit.text = splitSize[1]
        tvPath.text = getString(R.string.junk_found)
    }

    override fun onGroupChanged(group: ScanGroup) {
        withPresenter { refresh() }
    }

    override fun onItemSelected(item: ScanItem, group: ScanGroup) {
        // The adapter must exist, and it does once it is calling back, because showResult creates
        // it before it is set on the list.
        withPresenter { select(item, group, this@ScanActivity.adapter!!) }
    }

    override fun onItemCheckChanged(item: ScanItem) {
        // Both branches pass the item's current checked state, so the presenter adds the size when
        // the item is checked and removes it when unchecked.
        if (item.isChecked()) {
            updateButton(item.getSize(), true)
        } else {
            updateButton(item.getSize(), false)
        }
    }

    override fun onItemToggled(group: Boolean, item: ScanItem) {
        // A checked item's size is reported as unchecked before the toggle, so the button total
        // drops before the presenter flips the item.
        if (item.isChecked()) {
            updateButton(item.getSize(), false)
        }
        withPresenter { toggle(item) }
    }

    /**
     * Passes the item size and its checked state to the presenter for the new selected total. The
     * button stays clickable: a tap with nothing selected shows the tip (cleanJunk).
     */
    private fun updateButton(size: Long, checked: Boolean) {
        btnClean.text = getString(R.string.btn_clean_size, SizeFormatter.formatSize(withPresenter { selectedSize(size, checked) }))
    }

    private fun animateProgress(finalAction: Runnable?) {
        // Clears any view animation left on the bar before the new value animation starts.
        textProgress.clearAnimation()
        if (targetProgress >= textProgress.max) {
            targetProgress = textProgress.max
        }
        // Animates linearly from the shown value to the clamped target over 300 ms. For example,
        // progress 40 and target 55 move the bar from 40 to 55 in one timer period.
        val animator = ValueAnimator.ofFloat(progress, targetProgress)
        animator.addUpdateListener { animation ->
            progress = animation.animatedValue as Float
            textProgress.setProgress(progress)
            // finalAction runs only on the last frame, and only where it lands on max. That value
            // is reached only after onScanFinished sets the target to max, so showResult waits for
            // the bar to fill, and runs once even when the bar was full already.
            if (scanComplete && progress == textProgress.max && finalAction != null && animation.animatedFraction == 1f) {
                finalAction.run()
            }
        }
        animator.interpolator = LinearInterpolator()
        animator.setTarget(textProgress)
        animator.duration = 300
        animator.start()
    }

    /**
     * Shows the totals, lets the presenter refresh, hides the progress bar and reveals the clean
     * button. It then replaces the category rows with the expandable list and moves the header
     * into the end scene.
     */
    private fun showResult(data: MutableList<ScanGroup>, totalSize: Long) {
        val splitSize = SizeFormatter.splitSize(totalSize)
        tvSize.text = splitSize[0]
        tvUnit.text = splitSize[1]
        tvPath.text = getString(R.string.junk_found)
        withPresenter {
            refresh()
            textProgress.visibility = View.INVISIBLE
            btnClean.visibility = View.VISIBLE
        }
        listView = findViewById(R.id.list_view)
        adapter = ScanAdapter(this, data, listView)
        listView.setAdapter(adapter!!)
        listView.setOnHeaderUpdateListener(adapter!!)
        scanLayout.visibility = View.GONE
        listView.setVisibility(View.VISIBLE)
        // Only groups that have children are expanded. Empty groups stay collapsed.
        for (i in data.indices) {
            if (data[i].getChildren().isNotEmpty()) {
                listView.expandGroup(i)
            }
        }
        showTotal(splitSize)
    }

    private fun cleanJunk() {
        // The emptiness check uses selectedItems, while the presenter receives getSelected.
        val selectedItems = adapter!!.selectedItems()
        if (selectedItems.isEmpty()) {
            Toast.makeText(CleanBooster.context, context().getString(R.string.clean_no_selected_tip), Toast.LENGTH_SHORT).show()
            return
        }
        AnalyticsManager.lazyInstance.trackEvent( EventNames.EventIds.junkClickClean)
        // Disabling the list keeps the selection from changing while the clean and its animations
        // run.
        listView.setEnabled(false)
        btnClean.visibility = View.GONE
        textProgress.visibility = View.GONE
        tvPath.visibility = View.GONE

        withPresenter { clean(this@ScanActivity.adapter!!.getSelected()) }
        startBackgroundAnimation()
    }

    private fun showTotal(splitSize: Array<String>) {
        // The end scene's layout replaces the content of layout_scene with a ChangeBounds
        // transition. tvSize, tvUnit and tvPath are then looked up again, so later writes, such as
        // the countdown in startBackgroundAnimation, go to the views the scene now holds.
        val sceneRoot = findViewById<View>(R.id.layout_scene) as ViewGroup
        val layout = R.layout.layout_scan_end
        val scene = Scene.getSceneForLayout(sceneRoot, layout, this)
        TransitionManager.go(scene, ChangeBounds())
        tvSize = findViewById<View>(R.id.tv_size) as TextView
        tvUnit = findViewById<View>(R.id.tv_unit) as TextView
        tvPath = findViewById<View>(R.id.tv_path) as TextView
        tvSize.text = splitSize[0]
        tvUnit.text = splitSize[1]
        tvPath.text = getString(R.string.junk_found)
    }

    /**
     * Plays the scan colours in reverse, red to yellow to green, over 2 s. Alongside it, the
     * displayed size counts down from totalSize to zero on the same 2 s timeline, re-split into
     * number and unit on every frame.
     */
    private fun startBackgroundAnimation() {
        val animator = ValueAnimator.ofInt(ThemeColors.getColor(this, this,R.color.scan_red),
                ThemeColors.getColor(this, this,R.color.scan_yellow), ThemeColors.getColor(this, this,R.color.scan_green))
        animator.addUpdateListener { va -> bgLayout.setBackgroundColor(va.animatedValue as Int) }
        animator.duration = 2000L
        animator.setEvaluator(ArgbEvaluator())
        animator.interpolator = LinearInterpolator()
        animator.start()
        val sizeAnimator = ValueAnimator.ofFloat(totalSize.toFloat(), 0f)
        sizeAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            val splitSize = SizeFormatter.splitSize(value.toLong())
            tvSize.text = splitSize[0]
            tvUnit.text = splitSize[1]
        }
        sizeAnimator.duration = 2000L
        sizeAnimator.interpolator = LinearInterpolator()
        sizeAnimator.start()
        // The listener is attached after start, which still works because the end callback fires
        // later, once the countdown completes.
        sizeAnimator.addListener(object : AnimationEndListener() {
            override fun onAnimationEnd(animation: Animator?) {
                //从下往上依次滑出可见条目，最后滑出整个列表
                var itemViewIndex = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()
                // itemViewIndex is the child index of the bottom-most visible row. For example,
                // first visible 3 and last visible 9 give 6, so children 6 down to 0 slide out 100
                // ms apart, and the next run slides out the whole list.
                val hideRun: Runnable = object : Runnable {
                    override fun run() {
                        // Stops the chain if the screen is closing, so no further rows or the list
                        // animate.
                        if (isFinishing) {
                            return
                        }
                        if (itemViewIndex < 0) {
                            startSlideOut(listView)
                            return
                        }
                        // The next step is posted before this row slides, so the chain keeps going
                        // one row every 100 ms until the index drops below zero.
                        handler.postDelayed(this, 100)
                        val child = listView.getChildAt(itemViewIndex--)
                        startSlideOut(child)
                    }
                }
                handler.postDelayed(hideRun, 100)

            }
        })
    }

    /**
     * 圆形揭示动画，结束后执行回调
     */
    private fun showReveal(endAction: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val revealView = findViewById<View>(R.id.reveal_view)
            // The circle grows from the top centre of revealView, from radius 0 to the view's
            // height, over 600 ms. The view is made visible only when the animation starts.
            val animation = ViewAnimationUtils.createCircularReveal(revealView, revealView.width / 2, 0, 0f, revealView.height.toFloat())
            animation.duration = 600
            animation.addListener(object : AnimationEndListener() {
                override fun onAnimationEnd(animator: Animator?) {
                    endAction()
                }

                override fun onAnimationStart(animator: Animator?) {
                    revealView.visibility = View.VISIBLE
                }
            })
            animation.start()
        } else {
            // Below Lollipop there is no circular reveal, so the end action runs at once.
            endAction()
        }
    }

    private fun startSlideOut(view: View) {
        // Slides the view left by its own width in 300 ms, moving it just off its left edge.
        val animation = TranslateAnimation(0f, -view.width.toFloat(), 0f, 0f)
        animation.duration = 300
        animation.interpolator = LinearInterpolator()
        animation.setAnimationListener(object : AnimationAdapter() {
            override fun onAnimationEnd(animation: Animation?) {
                // Only the list itself triggers the reveal; row views just hide. revealStarted lets
                // the reveal and finishClean run at most once. A second end returns before the
                // view is hidden.
                if (view is ExpandableListView) {
                    if (!revealStarted) {
                        revealStarted = true
                    } else {
                        return
                    }

                    withPresenter { showReveal { finishClean() } }
                }
                view.clearAnimation()
                view.visibility = View.GONE
            }
        })
        view.startAnimation(animation)
    }

    /**
     * Every 300 ms, which matches the animation duration, posts one animation step to the UI
     * thread until scanComplete is set or the screen closes (nothing found goes straight to the
     * result). Each step continues from the last animated progress.
     */
    private fun startTimer() {
        Thread(Runnable {
            // The flag is checked before each step and then the thread sleeps, so the loop stops
            // within about one 300 ms sleep after the scan completes.
            while (!scanComplete && !isFinishing) {
                runOnUiThread { animateProgress(null) }
                Thread.sleep(300)
            }
        }).start()
    }
}
