/*
 * Accepts broadcasts but takes no action, since onReceive has an empty body.
 */
package com.fenleno.yourcleaner.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ShortcutReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
