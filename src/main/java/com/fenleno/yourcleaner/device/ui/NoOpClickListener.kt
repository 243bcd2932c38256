/*
 * Shared click listener that ignores every click it receives.
 */
package com.fenleno.yourcleaner.device.ui

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
