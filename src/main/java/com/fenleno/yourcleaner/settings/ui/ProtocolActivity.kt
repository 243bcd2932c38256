/*
 * Shows either the privacy policy or the terms of use, loaded from bundled asset HTML files into a
 * WebView. The string extra under protocolTypeKey, as set by AboutActivity, picks the page and
 * title. A missing or unknown value closes the screen at once. The WebView client intercepts a
 * link equal to "email:" plus the feedback address and starts the feedback flow instead of loading
 * it.
 */
package com.fenleno.yourcleaner.settings.ui

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.AppConfig
import com.fenleno.yourcleaner.settings.FeedbackManager
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity

class ProtocolActivity : DarkmagicAppCompatActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_protocol
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        val layoutBack = findViewById<LinearLayout>(R.id.layout_back)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val webContent = findViewById<WebView>(R.id.web_content)
        layoutBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        webContent.webViewClient = object : WebViewClient() {
            // Returning true marks the URL as handled here; every other URL falls through to the
            // default handling. The match is exact, so extra text after the address, such as a
            // query, does not trigger feedback.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The feedback e-mail link opens the feedback flow instead of loading
                if (url.contentEquals("email:${getString(R.string.feedback_email)}")) {
                    FeedbackManager.instance.sendFeedback(this@ProtocolActivity)
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        // A missing extra yields null, which matches neither type and falls to the else branch.
        val protocolType = intent.getStringExtra(AppConfig.ActionKeys.protocolTypeKey)
        when (protocolType) {
            AppConfig.ActionKeys.privacyType -> {
                tvTitle.text = getString(R.string.privacy_policy)
                webContent.loadUrl("file:///android_asset/privacy_policy.html")
            }
            AppConfig.ActionKeys.termsType -> {
                tvTitle.text = getString(R.string.terms_of_use)
                webContent.loadUrl("file:///android_asset/term_of_use.html")
            }
            else -> {
                // Finishing here leaves the title and page unset, since the activity closes
                // without showing content.
                finish()
            }
        }
    }
}
