/*
 * Looks up a drawable resource by id through CleanBooster's shared context, using ContextCompat
 * across API levels.
 */
package com.fenleno.yourcleaner.base.permission

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import com.fenleno.yourcleaner.base.CleanBooster

object DrawableLoader {
  fun load(resId: Int): Drawable? = ContextCompat.getDrawable(CleanBooster.context, resId)
}
