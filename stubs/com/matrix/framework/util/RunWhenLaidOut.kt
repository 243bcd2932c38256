// Stand-in for the proprietary app framework's runWhenLaidOut (com.matrix.framework is not
// published): runs block once view has been laid out.
package com.matrix.framework.util

import android.app.Activity
import android.view.View

fun runWhenLaidOut(activity: Activity, view: View, block: () -> Unit) {
  ThemeColors.runWithView(activity, view, block)
}
