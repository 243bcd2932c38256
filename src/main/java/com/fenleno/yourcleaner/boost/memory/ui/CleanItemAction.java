/*
 * Background task, run through doAsync by the presenter's cleanItem, that passes one scanned
 * item's package name to the shared ProcessCleaner to clean its process.
 */
package com.fenleno.yourcleaner.boost.memory.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.anko.AnkoAsyncContext;

import com.fenleno.yourcleaner.clean.engine.model.ScanItem;
import com.fenleno.yourcleaner.clean.process.ProcessCleaner;

final class CleanItemAction extends Lambda implements Function1 {
  final ScanItem item;
  
  @Override
  public Object invoke(Object asyncContext) {
    invoke((AnkoAsyncContext) asyncContext);
    return Unit.INSTANCE;
  }
  
  public final void invoke(AnkoAsyncContext<MemoryBoostPresenter> asyncContext) {
    ProcessCleaner cleaner = ProcessCleaner.Companion.getInstance();
    String pkgName = item.getPkgName();
    // A null package name throws NullPointerException before the cleaner is reached.
    if (pkgName == null) {
      Intrinsics.throwNpe();
    }
    
    cleaner.cleanProcess(pkgName, true, 0L);
  }
  
  CleanItemAction(ScanItem item) {
    // Arity 1: the task's only argument is the async context, which is not used.
    super(1);
    
    this.item = item;
  }
}
