package com.jalrimex.launcher.sidebar.models;

import android.graphics.drawable.Drawable;

/**
 * One app entry of the favourites page. An empty favourite slot keeps the empty package name.
 */
public class AppInfo {
    public String name = "";
    public String packageName = "";
    public String versionName = "";
    public int versionCode = 0;
    public Drawable icon = null;
}
