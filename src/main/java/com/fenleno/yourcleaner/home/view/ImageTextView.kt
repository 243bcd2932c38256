/*
 * A compound view that inflates a title-and-image layout into this LinearLayout and applies
 * optional styled attributes to it. The attributes set the title text size, the image width and
 * height, and the title's top margin. Each one is applied only when present, so otherwise the
 * layout's own values remain. Values come from getInteger and are used as plain numbers: the text
 * size in sp, while the width, height and margin are in pixels.
 */
package com.fenleno.yourcleaner.home.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fenleno.yourcleaner.R

class ImageTextView : LinearLayout {

    private val context: Context
    private lateinit var contentView: View
    private lateinit var tvTitle: TextView
    private lateinit var imgTop: ImageView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        // Inflated without attaching to this view, then added explicitly, so contentView is the
        // inflated root and not this layout.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_text_image, this, false)
        addView(contentView)
        // findViews must run before the attribute block and the setters, which read the lateinit
        // views.
        findViews()

        if (attrs != null) {
            val typedAttrs: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView, 0, 0)
            // The finally block recycles the TypedArray even if a read or cast throws.
            try {
                // title text size
                if (typedAttrs.hasValue(R.styleable.ImageTextView_itv_title_size)) {
                    val titleSize = typedAttrs.getInteger(R.styleable.ImageTextView_itv_title_size, 14)
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize.toFloat())
                }

                // image width
                if (typedAttrs.hasValue(R.styleable.ImageTextView_itv_image_width)) {
                    val imageWidth = typedAttrs.getInteger(R.styleable.ImageTextView_itv_image_width, 26)
                    val layoutParams = imgTop.layoutParams as LinearLayout.LayoutParams
                    // Edits the existing params object in place; a value of 26 means 26 pixels on
                    // any screen density.
                    layoutParams.width = imageWidth
                }

                // image height
                if (typedAttrs.hasValue(R.styleable.ImageTextView_itv_image_height)) {
                    val imageHeight = typedAttrs.getInteger(R.styleable.ImageTextView_itv_image_height, 26)
                    val layoutParams = imgTop.layoutParams as LinearLayout.LayoutParams
                    layoutParams.height = imageHeight
                }

                // title top margin
                if (typedAttrs.hasValue(R.styleable.ImageTextView_itv_title_margin_top)) {
                    val titleMargin = typedAttrs.getInteger(R.styleable.ImageTextView_itv_title_margin_top, 24)
                    val layoutParams = tvTitle.layoutParams as LinearLayout.LayoutParams
                    layoutParams.topMargin = titleMargin
                }
            } finally {
                typedAttrs.recycle()
            }
        }
    }

    private fun findViews() {
        tvTitle = contentView.findViewById(R.id.tv_title) as TextView
        imgTop = contentView.findViewById(R.id.img_top) as ImageView
        // FIT_XY stretches the image to fill whatever width and height the attributes set.
        imgTop.scaleType = ImageView.ScaleType.FIT_XY
    }

    fun setText(text: String) {
        tvTitle.text = text
    }

    fun setImageResource(resId: Int) {
        imgTop.setImageResource(resId)
    }

}
