package com.fenleno.yourcleaner.clean.engine.request;

import com.fenleno.yourcleaner.clean.engine.model.ScanCategory;
import com.fenleno.yourcleaner.clean.engine.model.ScanItem;

import java.util.ArrayList;

/**
 * Items of one category for CleanEngine.clean: files and folders are deleted, apps have their
 * processes stopped. Without force only the items still checked are cleaned and apps on the
 * ignore list are left alone; with force every item in the list is cleaned.
 */
public class CleanRequest {
    private final String tag;
    private final ScanCategory category;
    private final ArrayList<ScanItem> items;
    private final boolean force;

    public CleanRequest(String tag, ScanCategory category, ArrayList<ScanItem> items, boolean force) {
        this.tag = tag;
        this.category = category;
        this.items = items;
        this.force = force;
    }

    /** Who asked, for the log ("boost", "clean"). */
    public String getTag() {
        return tag;
    }

    public ScanCategory getCategory() {
        return category;
    }

    public ArrayList<ScanItem> getItems() {
        return items;
    }

    public boolean isForce() {
        return force;
    }
}
