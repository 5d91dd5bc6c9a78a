/*
 * A TextView that draws its text with the Material Icons font from assets, so glyph characters
 * render as icons. Outside the layout editor, each constructor loads every IconFont typeface and
 * then applies MATERIAL.
 */
package com.jalrimex.launcher.sidebar.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconTextView extends TextView {

    public IconTextView(Context context) {
        super(context);
        // Layout previews skip loading the asset font.
        if (!isInEditMode()) {
            for (IconFont iconFont : IconFont.values()) {
                iconFont.loadTypeface(context);
            }
            applyIconFont(context, null);
        }
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            for (IconFont iconFont : IconFont.values()) {
                iconFont.loadTypeface(context);
            }
            applyIconFont(context, attrs);
        }
    }

    private void applyIconFont(Context context, AttributeSet attrs) {
        setTypeface(IconFont.MATERIAL.getTypeface());
    }

    // Icon fonts bundled in the app's assets.
    public enum IconFont {
        MATERIAL("fonts/MaterialIcons.ttf");

        /**
         * Null until loadTypeface runs, so getTypeface returns null before the first construction.
         */
        private Typeface typeface;
        private String assetPath;

        IconFont(final String assetPath) {
            this.assetPath = assetPath;
        }

        public Typeface getTypeface() {
            return this.typeface;
        }

        public void loadTypeface(Context context) {
            // Each call reads the asset again and replaces the typeface shared through the enum
            // constant.
            this.typeface = Typeface.createFromAsset(context.getAssets(), this.assetPath);
        }
    }
}
