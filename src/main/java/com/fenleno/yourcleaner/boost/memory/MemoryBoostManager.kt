package com.fenleno.yourcleaner.boost.memory

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.OverlayWindow
import com.fenleno.yourcleaner.boost.powerboost.PowerBoostService
import com.fenleno.yourcleaner.clean.engine.model.ScanItem

/**
 * The overlay window that covers the App info pages while a phone boost runs, showing the app
 * being boosted and the progress as "n/m". Installing a listener opens the overlay and asks the
 * listener for the first app; each boostApp shows one app and then runs its completion step, and
 * finishRun() takes the overlay away once the run is over.
 */
class MemoryBoostManager private constructor(context: Context) {

    interface BoostListener {
        /** The manager is ready for the next app. */
        fun onBoostFinished()
    }

    private val appContext: Context = context.applicationContext
    private val windowManager = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val handler = Handler(Looper.getMainLooper())
    private var listener: BoostListener? = null
    private var overlay: View? = null
    private var iconView: ImageView? = null
    private var labelView: TextView? = null
    private var progressView: TextView? = null
    private var fanView: ImageView? = null

    /**
     * A listener installed while no run is showing starts one: the overlay opens and the listener
     * is asked for the first app.
     */
    fun setListener(listener: BoostListener) {
        this.listener = listener
        if (overlay != null) {
            return
        }
        show()
        handler.post { this.listener?.onBoostFinished() }
    }

    /**
     * Shows item with its progress label, for example "3/5", then runs onDone after the boost
     * animation.
     */
    fun boostApp(progress: String, item: ScanItem, onDone: () -> Unit) {
        if (overlay == null) {
            show()
        }
        iconView?.setImageDrawable(item.icon)
        labelView?.text = item.label
        progressView?.text = progress
        handler.postDelayed({ onDone() }, BOOST_MILLIS)
    }

    /**
     * Starts the overlay's way out once the run is over: the boosting flag is cleared, so the
     * accessibility service leaves App info pages alone again, the listener is dropped and the
     * overlay fades and is removed.
     */
    fun finishRun() {
        PowerBoostService.boostingFlag.set(false)
        listener = null
        val view = overlay ?: return
        view.animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction { remove(view) }.start()
    }

    private fun remove(view: View) {
        fanView?.clearAnimation()
        OverlayWindow.remove(windowManager, view)
        if (overlay === view) {
            overlay = null
            iconView = null
            labelView = null
            progressView = null
            fanView = null
        }
    }

    private fun show() {
        val view = buildView()
        // Without the overlay permission the run goes on unseen.
        if (!OverlayWindow.add(windowManager, view)) {
            return
        }
        overlay = view
        val spin = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        spin.duration = 600
        spin.repeatCount = Animation.INFINITE
        spin.interpolator = LinearInterpolator()
        fanView?.startAnimation(spin)
    }

    // A full-screen panel in the app's colour: the turning fan with the app icon over it, the app
    // label and the progress
    private fun buildView(): View {
        val density = appContext.resources.displayMetrics.density
        val root = LinearLayout(appContext)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        root.setBackgroundColor(ContextCompat.getColor(appContext, R.color.app_theme))

        val iconFrame = FrameLayout(appContext)
        val fan = ImageView(appContext)
        fan.setImageResource(R.mipmap.ic_big_fan)
        iconFrame.addView(fan, FrameLayout.LayoutParams((160 * density).toInt(), (160 * density).toInt(), Gravity.CENTER))
        val icon = ImageView(appContext)
        iconFrame.addView(icon, FrameLayout.LayoutParams((56 * density).toInt(), (56 * density).toInt(), Gravity.CENTER))
        root.addView(iconFrame, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT))

        val label = TextView(appContext)
        label.setTextColor(Color.WHITE)
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        label.gravity = Gravity.CENTER
        val labelParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        labelParams.topMargin = (24 * density).toInt()
        root.addView(label, labelParams)

        val progress = TextView(appContext)
        progress.setTextColor(Color.WHITE)
        progress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        progress.gravity = Gravity.CENTER
        val progressParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        progressParams.topMargin = (8 * density).toInt()
        root.addView(progress, progressParams)

        fanView = fan
        iconView = icon
        labelView = label
        progressView = progress
        return root
    }

    companion object {
        private const val BOOST_MILLIS = 800L
        private const val FADE_MILLIS = 300L

        @Volatile
        private var manager: MemoryBoostManager? = null

        /** One manager for the app; the activity only supplies the application context. */
        fun getInstance(activity: Activity): MemoryBoostManager {
            return manager ?: synchronized(this) {
                manager ?: MemoryBoostManager(activity).also { manager = it }
            }
        }
    }
}
