/*
 * Gives MainPresenter a fragment and receives RAM and storage usage ratios with formatted used and
 * total sizes.
 */
package com.fenleno.yourcleaner.home.main;

import com.matrix.framework.ui.activity.BaseView;

public interface MainView extends BaseView {
    android.support.v4.app.Fragment getFragment();
    void updateStorage(float usage, String used, String total);

    void updateRam(float usage, String used, String total);
}
