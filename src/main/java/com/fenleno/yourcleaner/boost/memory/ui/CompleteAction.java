package com.fenleno.yourcleaner.boost.memory.ui;

import c.d.b.i;
import c.o;

/**
 * Stateless shared action that starts the view's boost animation.
 */
final class CompleteAction extends i implements c.d.a.b_2 {
  public static final CompleteAction INSTANCE = new CompleteAction();
  
  @Override
  public Object a(Object receiver) {
    invoke((BoostView) receiver);
    return o.a;
  }
  
  public final void invoke(BoostView $receiver) {
      $receiver.startBoostAnimation();
  }
  
  CompleteAction() {
    super(1);
  }
}
