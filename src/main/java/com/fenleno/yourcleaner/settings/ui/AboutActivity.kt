/*
 * Shows the app's name and version above three rows (rate, privacy, terms) and routes every click,
 * including the back bar, through this activity's single onClick, which dispatches by view id.
 * Rate logs an analytics event and opens the store page for the app's own package. Privacy and
 * terms each log their event and start ProtocolActivity with a string extra naming which document
 * it should show. Back simply finishes.
 */
package com.fenleno.yourcleaner.settings.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.AppConfig
import com.fenleno.yourcleaner.base.CleanBooster
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager
import com.fenleno.yourcleaner.base.analytics.EventNames
import com.fenleno.yourcleaner.base.permission.AppStoreLauncher
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity

class AboutActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        val tvName = findViewById<TextView>(R.id.tv_name)
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        val layoutBack = findViewById<LinearLayout>(R.id.layout_back)
        tvName.text = getString(R.string.app_name)
        // The version name gets a "v" prefix, so a versionName of "1.2.0" reads "v1.2.0"; the
        // SetTextI18n suppression above covers this concatenated text.
        tvVersion.text = "v${CleanBooster.instance.versionName}"
        layoutBack.setOnClickListener(this)
        setupItem(R.id.item_rate, R.mipmap.ic_rate_us, getString(R.string.rate_us))
        setupItem(R.id.item_privacy, R.mipmap.ic_privacy_policy, getString(R.string.privacy_policy))
        setupItem(R.id.item_terms, R.mipmap.ic_terms_of_use, getString(R.string.terms_of_use))
    }

    /**
     * Each row id is a container holding its own img_item_icon and tv_item_title, and all three
     * rows are filled through these same child ids, so the lookups go through layoutItem to reach
     * that row's children. The click listener sits on the whole row, so onClick receives the row
     * id, not the child's.
     */
    private fun setupItem(id: Int, icon: Int, title: String) {
        val layoutItem = findViewById<View>(id)
        val imgIcon = layoutItem.findViewById<ImageView>(R.id.img_item_icon)
        val tvTitle = layoutItem.findViewById<TextView>(R.id.tv_item_title)

        imgIcon.setImageResource(icon)
        tvTitle.text = title
        layoutItem.setOnClickListener(this)
    }

    /**
     * A null view gives a null id, which, like any unlisted id, matches no branch and does
     * nothing. Each row branch tracks its analytics event before acting.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.layout_back -> finish()
            R.id.item_rate -> {
                AnalyticsManager.instance
                    .trackEvent(EventNames.instance.clickRateUsOnAbout)
                AppStoreLauncher.openStore(CleanBooster.instance.packageName)
            }
            R.id.item_privacy -> {
                AnalyticsManager.instance
                    .trackEvent(EventNames.instance.clickPrivacyOnAbout)
                val intent = Intent(this, ProtocolActivity::class.java)
                // ProtocolActivity reads this key to pick the privacy page; the terms branch below
                // differs only in the type value.
                intent.putExtra(AppConfig.ActionKeys.protocolTypeKey, AppConfig.ActionKeys.privacyType)
                startActivity(intent)
            }
            R.id.item_terms -> {
                AnalyticsManager.instance
                    .trackEvent(EventNames.instance.clickTermsOnAbout)
                val intent = Intent(this, ProtocolActivity::class.java)
                intent.putExtra(AppConfig.ActionKeys.protocolTypeKey, AppConfig.ActionKeys.termsType)
                startActivity(intent)
            }
        }
    }
}
