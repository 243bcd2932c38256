package com.fenleno.yourcleaner.base.ad.banner

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fenleno.yourcleaner.base.ad.AdConfig
import com.mobvista.msdk.out.Campaign
import com.mobvista.msdk.out.MvNativeHandler
import java.lang.ref.WeakReference

/**
 * One MobVista native ad: load() fetches it, show() puts it as a small banner (icon, name and
 * description) into a container. Nothing loads while ads are switched off.
 */
class AdBanner(private val context: Context) {
  private var handler: MvNativeHandler? = null
  private var campaign: Campaign? = null
  /** A container that asked for the ad before it had loaded; it gets the ad once it arrives. */
  private var pendingContainer: WeakReference<ViewGroup>? = null

  /** Loads the ad for a later show(). */
  fun load() {
    load(context, AdLoadListener())
  }

  /** Loads the ad and reports the result and clicks to listener. */
  fun load(context: Context, listener: AdLoadListener) {
    if (!AdConfig.instance.isAdEnabled()) return
    handler?.release()
    val nativeHandler = MvNativeHandler(MvNativeHandler.getNativeProperties(UNIT_ID),
        context.applicationContext)
    handler = nativeHandler
    listener.handler = nativeHandler
    nativeHandler.setAdListener(object : MvNativeHandler.NativeAdListener {
      override fun onAdLoaded(campaigns: MutableList<Campaign>?, template: Int) {
        campaign = campaigns?.firstOrNull()
        listener.onAdLoaded(campaigns, campaigns?.size ?: 0)
        val container = pendingContainer?.get()
        pendingContainer = null
        if (container != null) {
          show(container.context, container)
        }
      }

      override fun onAdLoadError(message: String?) {
      }

      override fun onAdClick(campaign: Campaign?) {
        listener.onAdClick(campaign)
      }
    })
    nativeHandler.load()
  }

  /**
   * Replaces the container's content with the ad. If the ad is still loading, it is shown as
   * soon as it arrives; without a load nothing is shown.
   */
  fun show(context: Context, container: ViewGroup) {
    val current = campaign
    if (current == null) {
      if (handler != null) {
        pendingContainer = WeakReference(container)
      }
      return
    }
    val view = createAdView(context, current)
    container.removeAllViews()
    container.addView(view)
    container.visibility = View.VISIBLE
    handler?.registerView(view, current)
  }

  private fun createAdView(context: Context, campaign: Campaign): View {
    val density = context.resources.displayMetrics.density
    val padding = (12 * density).toInt()
    val iconSize = (48 * density).toInt()

    val layout = LinearLayout(context)
    layout.orientation = LinearLayout.HORIZONTAL
    layout.gravity = Gravity.CENTER_VERTICAL
    layout.setPadding(padding, padding, padding, padding)
    layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT)

    val icon = ImageView(context)
    icon.layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
    Glide.with(context).load(campaign.iconUrl).into(icon)
    layout.addView(icon)

    val texts = LinearLayout(context)
    texts.orientation = LinearLayout.VERTICAL
    val textParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
    textParams.leftMargin = padding
    texts.layoutParams = textParams

    val name = TextView(context)
    name.text = campaign.appName
    name.setTypeface(name.typeface, Typeface.BOLD)
    texts.addView(name)

    val desc = TextView(context)
    desc.text = campaign.appDesc
    texts.addView(desc)

    layout.addView(texts)
    return layout
  }

  /** Hears the load result and ad clicks. Every callback does nothing unless overridden. */
  open class AdLoadListener {
    internal var handler: MvNativeHandler? = null

    open fun onAdLoaded(campaigns: MutableList<Campaign>?, adCount: Int) {
    }

    open fun onAdClick(campaign: Campaign?) {
    }

    /** The handler that loaded the ad; release it when the ad's screen goes away. */
    fun nativeAdHandler(): MvNativeHandler? = handler
  }

  companion object {
    /** The MobVista native ad unit; a placeholder until the app has a real unit. */
    private const val UNIT_ID = "YOUR_MOBVISTA_UNIT_ID"
  }
}
