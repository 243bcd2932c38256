/*
 * Stateless view action, shared through INSTANCE, that starts the boost animation on the BoostView
 * it is given; the presenter runs it right after queuing a process clean.
 */
package com.fenleno.yourcleaner.boost.memory.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CompleteAction extends Lambda implements Function1 {
  public static final CompleteAction INSTANCE = new CompleteAction();
  
  @Override
  public Object invoke(Object view) {
    invoke((BoostView) view);
    return Unit.INSTANCE;
  }
  
  public final void invoke(BoostView view) {
      view.startBoostAnimation();
  }
  
  CompleteAction() {
    super(1);
  }
}
