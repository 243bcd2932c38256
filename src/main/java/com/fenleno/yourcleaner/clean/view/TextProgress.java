/*
 * Draws a pill-shaped progress bar with a centered "SCANNING N%" label whose covered part changes
 * color. The constructor takes colors and text size from resources, lets styled attributes
 * override them, then init builds the paints. onMeasure records the width that setProgress scales
 * against, and onSizeChanged applies the last value again once the height is known. setProgress
 * turns a value into a filled pixel width, rebuilds the fill rectangle and label, and invalidates.
 * onDraw then renders the track and fill offscreen and draws the label twice, the second time
 * clipped to the filled width.
 */
package com.fenleno.yourcleaner.clean.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenleno.yourcleaner.R;
import com.matrix.framework.utils.ResourceColors;
import com.matrix.framework.util.ThemeColors;

public final class TextProgress extends View {

    /**
     * Returns the upper bound in value units, as setProgress divides by it, not in pixels.
     */
    public final float getMax() {
        return this.maxProgress;
    }

    public TextProgress(Context context, AttributeSet attrs) {
        super(context, attrs); // pass along the attributes to the view
        trackColor = ResourceColors.getColor(context, R.color.scan_progress_bg);
        progressColor = ResourceColors.getColor(context, R.color.scan_progress_color);
        textColor = ResourceColors.getColor(context, R.color.white);
        coverColor = ResourceColors.getColor(context, R.color.progress_text_color);
        textSize = ThemeColors.dpToPx(context, 16f);
        // Each styled attribute is applied only when present, so the resource colors and 16dp
        // size above remain the defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextProgress, 0, 0);
        try {
            if (a.hasValue(R.styleable.TextProgress_tp_track_color)) {
                trackColor = a.getColor(R.styleable.TextProgress_tp_track_color, ResourceColors.getColor(context, R.color.scan_progress_bg));
            }
            if (a.hasValue(R.styleable.TextProgress_tp_progress_color)) {
                progressColor = a.getColor(R.styleable.TextProgress_tp_progress_color, ResourceColors.getColor(context, R.color.scan_progress_color));
            }
            if (a.hasValue(R.styleable.TextProgress_tp_max)) {
                maxProgress = a.getFloat(R.styleable.TextProgress_tp_max, DEFAULT_MAX);
            }
            if (a.hasValue(R.styleable.TextProgress_tp_progress)) {
                progress = a.getFloat(R.styleable.TextProgress_tp_progress, 0f);
            }
            if (a.hasValue(R.styleable.TextProgress_tp_text_color)) {
                textColor = a.getColor(R.styleable.TextProgress_tp_text_color, ResourceColors.getColor(context, R.color.white));
            }
            if (a.hasValue(R.styleable.TextProgress_tp_cover_color)) {
                coverColor = a.getColor(R.styleable.TextProgress_tp_cover_color, ResourceColors.getColor(context, R.color.scan_progress_color));
            }
            if (a.hasValue(R.styleable.TextProgress_tp_text_size)) {
                // getDimensionPixelSize converts the dimension to whole pixels, with the already
                // resolved default truncated to int as the fallback.
                textSize = a.getDimensionPixelSize(R.styleable.TextProgress_tp_text_size, (int) textSize);
            }
        } finally {
            // Recycling in finally hands the TypedArray back even if one of the getters throws.
            a.recycle();
        }
        init();
    }

    private void init() {
        // Adds anti-aliasing and bitmap filtering to every paint drawn through the offscreen
        // canvas this filter is set on.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);

        basePaint = new Paint();
        basePaint.setColor(trackColor);
        basePaint.setStyle(Paint.Style.FILL);
        basePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setFakeBoldText(true);
        textPaint.setStrokeWidth(ThemeColors.dpToPx(getContext(), 2.5f));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        progressRect = new RectF(0f, 0f, 0f, 0f);
        // Copies the text paint's size and bold setting so both label passes line up exactly and
        // differ only in color.
        coverPaint = new Paint(textPaint);
        coverPaint.setColor(coverColor);
        matrix = new Matrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // setProgress scales against this width; onSizeChanged applies the last value again.
        viewWidth = getMeasuredWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A value set before layout was scaled against a width and height of 0, so it is set again.
        setProgress(lastProgress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            // The track and fill bitmap is built again on each frame at the canvas size.
            canvas.drawBitmap(createProgressBitmap(canvas.getWidth(), canvas.getHeight()), 0f, 0f, basePaint);
            // The baseline is the vertical center plus half the measured glyph height, and x
            // subtracts half the text width, so the label sits roughly centered in both
            // directions.
            canvas.drawText(text, getWidth() / 2f - textBounds.width() / 2f, getHeight() / 2f + textBounds.height() / 2f, textPaint);
            canvas.save();
            // Only the filled width is clipped in, so coverPaint recolors just the part of the
            // label lying over the fill; save and restore keep this clip from affecting later
            // drawing.
            canvas.clipRect(0f, 0f, progress, getHeight());
            canvas.drawText(text, getWidth() / 2f - textBounds.width() / 2f, getHeight() / 2f + textBounds.height() / 2f, coverPaint);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    private Bitmap createProgressBitmap(int width, int height) {
        float halfH = height / 2f;
        // The track spans viewWidth from onMeasure, and a corner radius of half the height gives
        // fully rounded ends.
        trackRect = new RectF(0f, 0f, viewWidth, height);
        buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(buffer);
        offscreenCanvas.setDrawFilter(drawFilter);
        offscreenCanvas.drawRoundRect(trackRect, halfH, halfH, basePaint);
        // SRC_IN keeps fill pixels only where the track already has alpha, so the fill rectangle
        // takes on the track's rounded ends instead of square corners.
        progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        offscreenCanvas.drawRect(progressRect, progressPaint);
        return buffer;
    }

    public final void setProgress(float progress) {
        // Maps the value to pixels: with viewWidth 400 and maxProgress 100, a value of 37.5 gives
        // a fill width of 150.
        this.progress = progress * viewWidth / maxProgress;
        progressRect = new RectF(0f, 0f, this.progress, getHeight());
        lastProgress = progress;
        // Continuing that example, 150 / 400 * 10000 / 100 is 37.5, cut to 37 by the int cast,
        // giving "SCANNING 37%"; before measuring, viewWidth is 0, the ratio is NaN and the cast
        // yields 0.
        text = "SCANNING " + (int) (this.progress / viewWidth * 10000 / 100) + "%";
        // Bounds are measured with textPaint here so onDraw can center the label without measuring
        // on every frame.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        invalidate();
    }

    private static final int DEFAULT_MAX = 100;
    private static final int DEFAULT_PROGRESS = 100;

    /**
     * Measured width in pixels, set in onMeasure and 0 until the first measure.
     */
    private float viewWidth;
    private RectF progressRect;
    private RectF trackRect;
    private Paint basePaint;
    private Paint progressPaint;
    private Paint textPaint;
    private Paint coverPaint;
    /**
     * Raw value last passed to setProgress, applied again by onSizeChanged.
     */
    private float lastProgress;
    private Bitmap buffer;
    private DrawFilter drawFilter;
    private int trackColor;
    private int progressColor;
    private float maxProgress = DEFAULT_MAX;
    /**
     * Once setProgress has run this holds the filled width in pixels, not the value, and onDraw
     * clips to it.
     */
    private float progress = DEFAULT_PROGRESS;
    private Matrix matrix;
    private Rect textBounds = new Rect();
    private String text = "";
    private int textColor;
    private int coverColor;
    private float textSize;
}
