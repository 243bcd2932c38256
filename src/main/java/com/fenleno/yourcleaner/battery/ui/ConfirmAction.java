/*
 * A stateless shared action: invoked with a BatterySaverView, it switches the view to its cleaning
 * display through showCleaning(true), and the presenter passes INSTANCE to withView once the
 * permission checks pass.
 */
package com.fenleno.yourcleaner.battery.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ConfirmAction extends Lambda<Unit> implements Function1<BatterySaverView, Unit> {
    public static final ConfirmAction INSTANCE = new ConfirmAction();

    @Override
    public Unit invoke(BatterySaverView view) {
        notifyConfirmed(view);
        return Unit.INSTANCE;
    }

    public final void notifyConfirmed(BatterySaverView view) {
        Intrinsics.checkParameterIsNotNull(view, "$receiver");
        view.showCleaning(true);
    }

    ConfirmAction() {
        super(1);
    }
}
