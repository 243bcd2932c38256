package com.fenleno.yourcleaner.battery

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.OverlayWindow
import com.fenleno.yourcleaner.battery.ui.HibernateAdapter
import com.fenleno.yourcleaner.boost.powerboost.PowerBoostService
import com.fenleno.yourcleaner.clean.engine.model.ScanItem

/**
 * The overlay window that covers the App info pages while the battery saver hibernates apps. It
 * lists the apps still waiting (HibernateAdapter over the presenter's own list) and names the one
 * being hibernated. Each boost takes the head of that list: the page step runs, then the head is
 * dropped, so the list the presenter holds shrinks with it.
 */
class BatteryHelper private constructor(context: Context) {

    private val appContext: Context = context.applicationContext
    private val windowManager = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val handler = Handler(Looper.getMainLooper())
    private var overlay: View? = null
    private var titleView: TextView? = null
    private var countView: TextView? = null
    private var adapter: HibernateAdapter? = null

    /**
     * Takes the apps to hibernate (the list itself, not a copy) and shows the overlay.
     */
    fun prepare(items: ArrayList<ScanItem>) {
        val listAdapter = HibernateAdapter(appContext, items)
        adapter = listAdapter
        if (overlay == null) {
            show()
        }
        recyclerOf(overlay)?.adapter = listAdapter
        countView?.text = appContext.getString(R.string.app_count, "" + items.size)
    }

    /**
     * Shows item as the one being hibernated, then runs openPage and drops the head of the list.
     * remaining counts the apps left with item included.
     */
    fun boost(item: ScanItem, openPage: () -> Unit, remaining: Int) {
        titleView?.text = item.label
        countView?.text = appContext.getString(R.string.app_count, "" + remaining)
        handler.postDelayed({
            openPage()
            adapter?.removeFirst()
        }, STEP_MILLIS)
    }

    fun isShowing(): Boolean = overlay != null

    /**
     * Ends the run: the boosting flag is cleared, so the accessibility service leaves App info
     * pages alone again, and the overlay is removed.
     */
    fun dismiss() {
        PowerBoostService.boosting.set(false)
        val view = overlay ?: return
        overlay = null
        titleView = null
        countView = null
        adapter = null
        OverlayWindow.remove(windowManager, view)
    }

    private fun show() {
        val view = buildView()
        // Without the overlay permission the apps are hibernated unseen.
        if (OverlayWindow.add(windowManager, view)) {
            overlay = view
        }
    }

    private fun recyclerOf(view: View?): RecyclerView? = view?.findViewById(R.id.recycler_view)

    // A full-screen panel in the app's colour: the app being hibernated, the count left and the
    // grid of waiting apps
    private fun buildView(): View {
        val density = appContext.resources.displayMetrics.density
        val root = LinearLayout(appContext)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        root.setBackgroundColor(ContextCompat.getColor(appContext, R.color.app_theme))
        val padding = (24 * density).toInt()
        root.setPadding(padding, padding * 2, padding, padding)

        val hibernated = TextView(appContext)
        hibernated.setTextColor(Color.WHITE)
        hibernated.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        hibernated.text = appContext.getString(R.string.btn_hibernate)
        root.addView(hibernated)

        val title = TextView(appContext)
        title.setTextColor(Color.WHITE)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        title.gravity = Gravity.CENTER
        val titleParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        titleParams.topMargin = (8 * density).toInt()
        root.addView(title, titleParams)

        val count = TextView(appContext)
        count.setTextColor(Color.WHITE)
        count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val countParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        countParams.topMargin = (4 * density).toInt()
        root.addView(count, countParams)

        val list = RecyclerView(appContext)
        list.id = R.id.recycler_view
        list.layoutManager = GridLayoutManager(appContext, COLUMNS)
        list.setBackgroundColor(Color.WHITE)
        val listParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        listParams.topMargin = (24 * density).toInt()
        root.addView(list, listParams)

        titleView = title
        countView = count
        return root
    }

    companion object {
        private const val STEP_MILLIS = 600L
        private const val COLUMNS = 4

        @Volatile
        private var helper: BatteryHelper? = null

        /** One helper for the app; the activity only supplies the application context. */
        fun getInstance(activity: Activity): BatteryHelper {
            return helper ?: synchronized(this) {
                helper ?: BatteryHelper(activity).also { helper = it }
            }
        }
    }
}
