package com.fenleno.yourcleaner.base

import android.graphics.PixelFormat
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager

/**
 * The full-screen window that the boost and hibernate runs show over the App info pages.
 */
object OverlayWindow {

    /**
     * Adds view over other apps; false when Android refuses it (no overlay permission), and the
     * run goes on unseen.
     */
    fun add(windowManager: WindowManager, view: View): Boolean {
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.TYPE_PHONE
        }
        // Not focusable, so the App info page below stays the active window the accessibility
        // service works on.
        val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT)
        params.gravity = Gravity.CENTER
        return try {
            windowManager.addView(view, params)
            true
        } catch (e: RuntimeException) {
            Log.w("OverlayWindow", "overlay not shown", e)
            false
        }
    }

    fun remove(windowManager: WindowManager, view: View) {
        try {
            windowManager.removeViewImmediate(view)
        } catch (e: IllegalArgumentException) {
            // Already gone.
        }
    }
}
