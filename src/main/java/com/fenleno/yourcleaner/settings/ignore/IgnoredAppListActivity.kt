/*
 * Fills a list screen with installed apps on a background thread through Anko's doAsync, then
 * hands the sorted entries to a RecyclerView adapter on the main thread. The adapter keeps an
 * in-memory set of ignored package names, copied from IgnoredAppManager when the adapter is built.
 * Each tap updates that set and the manager together, so bound rows read the set and never query
 * the manager again. onCreate gives the RecyclerView its layout manager before loading starts, and
 * the list stays empty until the adapter arrives.
 */
package com.fenleno.yourcleaner.settings.ignore

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.clean.manager.IgnoredAppManager
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * The ignore list: every user-installed app with a check for "ignored". A tap flips the check and
 * stores it at once (IgnoredAppManager); ignored apps are left out of the running-app scans.
 */
class IgnoredAppListActivity : DarkmagicAppCompatActivity() {

    override fun getLayoutId(): Int = R.layout.activity_ignored_apps

    private lateinit var appList: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.layout_back).setOnClickListener { finish() }
        appList = findViewById(R.id.rv_ignored_apps)
        appList.layoutManager = LinearLayoutManager(this)
        loadApps()
    }

    /**
     * Labels and icons are read off the main thread; the list is sorted by label.
     */
    private fun loadApps() {
        // Both values are read here on the main thread, and the background block uses these
        // locals.
        val packageManager = packageManager
        val ownPackage = packageName
        doAsync {
            val apps = ArrayList<AppEntry>()
            for (info in packageManager.getInstalledApplications(0)) {
                // A set FLAG_SYSTEM bit skips the app, and this app's own package is skipped too,
                // so it can never be put on the list.
                if (info.flags and ApplicationInfo.FLAG_SYSTEM != 0 || info.packageName == ownPackage) {
                    continue
                }
                apps.add(AppEntry(info.packageName, packageManager.getApplicationLabel(info).toString(),
                        packageManager.getApplicationIcon(info)))
            }
            // Case is ignored, so "apple" sorts before "Banana"; a plain String order would put
            // "Banana" first, because upper-case letters come first.
            apps.sortWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.label })
            uiThread {
                appList.adapter = IgnoredAppAdapter(this@IgnoredAppListActivity, apps)
            }
        }
    }

    class AppEntry(val packageName: String, val label: String, val icon: Drawable)

    class IgnoredAppAdapter(val context: Context, private val apps: List<AppEntry>) :
            RecyclerView.Adapter<IgnoredAppAdapter.AppViewHolder>() {

        class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val icon: ImageView = itemView.findViewById(R.id.img_icon)
            val name: TextView = itemView.findViewById(R.id.tv_name)
            val checkBox: CheckBox = itemView.findViewById(R.id.cb_checked)
        }

        /**
         * Snapshot taken once per adapter; duplicates collapse, and each bind checks membership in
         * constant time.
         */
        private val ignored = HashSet(IgnoredAppManager.getInstance().getIgnoredApps())

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): AppViewHolder {
            return AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ignored_app, parent, false))
        }

        override fun getItemCount(): Int = apps.size

        /**
         * The override's signature allows a null holder; one is skipped without binding.
         */
        override fun onBindViewHolder(holder: AppViewHolder?, position: Int) {
            if (holder == null) {
                return
            }
            val app = apps[position]
            holder.icon.setImageDrawable(app.icon)
            holder.name.text = app.label
            // Set on every bind, because a recycled row still shows the previous app's check.
            holder.checkBox.isChecked = ignored.contains(app.packageName)
            holder.itemView.setOnClickListener {
                // For a package not yet in the set, nowIgnored is true: it is added, stored as
                // ignored and checked; a second tap reverses all three.
                val nowIgnored = !ignored.contains(app.packageName)
                if (nowIgnored) ignored.add(app.packageName) else ignored.remove(app.packageName)
                IgnoredAppManager.getInstance().setIgnored(app.packageName, nowIgnored)
                holder.checkBox.isChecked = nowIgnored
            }
        }
    }
}
