/*
 * Builds the six panel themes once, in the index order that AppPreferences stores, and picks
 * opaque or translucent panel colours at construction. A change of the transparency setting
 * therefore needs a new instance.
 */
package com.jalrimex.launcher.sidebar.theme;

import com.jalrimex.launcher.sidebar.R;
import com.jalrimex.launcher.sidebar.models.ThemeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel themes, indexed as AppPreferences stores them. With transparent set, each theme's
 * panel colour is its translucent variant.
 */
public class ColorSelector {

    private final List<ThemeItem> themes = new ArrayList<>();

    /**
     * Indices 0 to 4 pair a coloured panel with light text, and index 5 is the light panel with
     * dark text. getTheme with an index outside 0 to 5 throws from List.get.
     */
    public ColorSelector(boolean transparent) {
        themes.add(new ThemeItem(transparent ? R.color.theme_dark_translucent : R.color.theme_dark, R.color.text_light));
        themes.add(new ThemeItem(transparent ? R.color.theme_blue_translucent : R.color.theme_blue, R.color.text_light));
        themes.add(new ThemeItem(transparent ? R.color.theme_teal_translucent : R.color.theme_teal, R.color.text_light));
        themes.add(new ThemeItem(transparent ? R.color.theme_red_translucent : R.color.theme_red, R.color.text_light));
        themes.add(new ThemeItem(transparent ? R.color.theme_purple_translucent : R.color.theme_purple, R.color.text_light));
        themes.add(new ThemeItem(transparent ? R.color.theme_light_translucent : R.color.theme_light, R.color.text_dark));
    }

    public List<ThemeItem> getThemes() {
        return themes;
    }

    public ThemeItem getTheme(int index) {
        return themes.get(index);
    }
}
