package com.jalrimex.launcher.sidebar.models;

/**
 * A panel theme: both fields are colour resource ids.
 */
public class ThemeItem {
    public int color;
    public int textColor;

    public ThemeItem(int color, int textColor) {
        this.color = color;
        this.textColor = textColor;
    }
}
