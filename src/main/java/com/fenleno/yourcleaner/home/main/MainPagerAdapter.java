/*
 * Serves pager pages from a fixed list of fragments: a position indexes the list directly and the
 * page count is the list's size. The constructor keeps the given list itself, not a copy.
 */
package com.fenleno.yourcleaner.home.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public final class MainPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    public MainPagerAdapter(FragmentManager fragmentManager, List<? extends Fragment> list) {
        super(fragmentManager);
        this.fragments = (List<Fragment>) list;
    }
}
