package com.fenleno.yourcleaner.clean.engine.model;

import android.graphics.drawable.Drawable;

/**
 * One thing the engine found: an app (process) or a file or folder on external storage. Written in
 * Java so that Kotlin callers may use both the property form (checked, size, icon, name) and the
 * call form (isChecked(), getSize(), getIcon(), getLabel()).
 */
public class ScanItem {
    private final ScanCategory category;
    private final String pkgName;
    private final String label;
    private final Drawable icon;
    private long size;
    /** Items start checked: every category the engine reports is offered for cleaning. */
    private boolean checked = true;
    /** Share of the scan's total (0..1); for apps, their share of the recent foreground time. */
    private float ratio;
    private final String path;

    public ScanItem(ScanCategory category, String pkgName, String label, Drawable icon, long size, String path) {
        this.category = category;
        this.pkgName = pkgName;
        this.label = label;
        this.icon = icon;
        this.size = size;
        this.path = path;
    }

    public ScanCategory getCategory() {
        return category;
    }

    public String getPkgName() {
        return pkgName;
    }

    /** Same as getPkgName. */
    public String getPackageName() {
        return pkgName;
    }

    public String getLabel() {
        return label;
    }

    /** Same as getLabel. */
    public String getName() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    /** Bytes: memory held for apps, bytes on storage for files and folders. */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChecked() {
        return checked;
    }

    /** Same as isChecked; gives Kotlin callers the property checked. */
    public boolean getChecked() {
        return checked;
    }

    /** Same as isChecked. */
    public boolean isSelected() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /** The file or folder to delete; null for apps. */
    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "ScanItem(" + category + ", " + (path != null ? path : pkgName) + ", " + size + ", checked=" + checked + ")";
    }
}
