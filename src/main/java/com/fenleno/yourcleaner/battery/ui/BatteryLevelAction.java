/*
 * Carries one battery level reading to the view: the constructor stores the level, and each invoke
 * with a BatterySaverView calls showBatteryLevel with that stored value, so every reading needs
 * its own instance.
 */
package com.fenleno.yourcleaner.battery.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BatteryLevelAction extends Lambda<Unit> implements Function1<BatterySaverView, Unit> {
    final int level;

    @Override
    public Unit invoke(BatterySaverView view) {
        dispatchLevel(view);
        return Unit.INSTANCE;
    }

    public final void dispatchLevel(BatterySaverView view) {
        Intrinsics.checkParameterIsNotNull(view, "$receiver");
        view.showBatteryLevel(level);
    }

    BatteryLevelAction(int level) {
        super(1);
        this.level = level;
    }
}
