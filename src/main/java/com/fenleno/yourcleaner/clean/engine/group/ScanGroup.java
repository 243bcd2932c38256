package com.fenleno.yourcleaner.clean.engine.group;

import com.fenleno.yourcleaner.clean.engine.model.ScanCategory;
import com.fenleno.yourcleaner.clean.engine.model.ScanItem;

import java.util.ArrayList;

/**
 * The items of one category, shown as one group of the Junk Clean list. checked is the group's
 * own check mark: true while every child is checked.
 */
public class ScanGroup {
    private final ScanCategory category;
    private final ArrayList<ScanItem> children;
    private boolean checked;

    public ScanGroup(ScanCategory category, ArrayList<ScanItem> children) {
        this.category = category;
        this.children = children;
        updateChecked();
    }

    public ScanCategory getCategory() {
        return category;
    }

    public ArrayList<ScanItem> getChildren() {
        return children;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** Sets the group mark from its children: checked when it has children and all are checked. */
    public void updateChecked() {
        boolean all = !children.isEmpty();
        for (ScanItem item : children) {
            if (!item.isChecked()) {
                all = false;
                break;
            }
        }
        checked = all;
    }

    /** Bytes of all children. */
    public long getSize() {
        long size = 0L;
        for (ScanItem item : children) {
            size += item.getSize();
        }
        return size;
    }
}
