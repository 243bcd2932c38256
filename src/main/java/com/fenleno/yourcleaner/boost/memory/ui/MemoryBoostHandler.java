package com.fenleno.yourcleaner.boost.memory.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs callbacks posted by the presenter on the given looper.
 */
public final class MemoryBoostHandler extends Handler {
  @Override
  public void handleMessage(Message msg) {
    // No messages are handled; only posted callbacks run on this handler
  }

  MemoryBoostHandler(Looper looper) {
    super(looper);
  }
}
