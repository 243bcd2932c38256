package com.fenleno.yourcleaner.home.main;

import com.matrix.framework.ui.mvp.base.BaseView;

/**
 * Usage is used divided by total; used and total are preformatted sizes.
 */
public interface MainView extends BaseView {
    void updateStorage(float usage, String used, String total);

    void updateRam(float usage, String used, String total);
}
