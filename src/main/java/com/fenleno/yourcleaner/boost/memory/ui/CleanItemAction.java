package com.fenleno.yourcleaner.boost.memory.ui;

import c.d.b.h;
import c.d.b.i;
import c.o;

import com.fenleno.yourcleaner.clean.engine.model.ScanItem;
import com.fenleno.yourcleaner.clean.process.ProcessCleaner;

/**
 * Cleans one item's process through ProcessCleaner. The item must carry a non-null package name.
 */
final class CleanItemAction extends i implements c.d.a.b_2 {
  final ScanItem item;
  
  @Override
  public Object a(Object p1) {
    invoke((org.a.a.a_2) p1);
    return o.a;
  }
  
  public final void invoke(org.a.a.a_2<MemoryBoostPresenter> $receiver) {
    ProcessCleaner cleaner = ProcessCleaner.Companion.getInstance();
    String pkgName = item.getPkgName();
    if (pkgName == null) {
      h.a();
    }
    
    // Cleans by package name, passing true and 0 as the remaining arguments.
    cleaner.cleanProcess(pkgName, true, 0L);
  }
  
  CleanItemAction(ScanItem item) {
    super(1);
    
    this.item = item;
  }
}
