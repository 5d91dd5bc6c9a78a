package com.jalrimex.launcher.sidebar.models;

import android.content.Context;
import android.media.AudioManager;

/**
 * A quick-settings tile: its title and the string resources of its icon glyphs for each state.
 */
public class ShortcutItem {
    /**
     * Grid position of the ringer tile, the only one with a third (vibrate) state.
     */
    private static final int VOLUME = 6;

    public int offStateRes;
    public int onStateRes;
    public int extraStateRes;
    public String title;

    /**
     * Glyph for a state as DeviceToggles.getToggleState reports it: 1 on, 0 off; for the ringer
     * tile the ringer mode, 0 silent (off), 1 vibrate (extra), 2 normal (on).
     */
    public int getIcon(int state, int position) {
        if (position == VOLUME) {
            return state == AudioManager.RINGER_MODE_NORMAL ? onStateRes
                    : state == AudioManager.RINGER_MODE_VIBRATE ? extraStateRes : offStateRes;
        }
        return state == 1 ? onStateRes : offStateRes;
    }

    /**
     * Glyph after a toggle the device has not reported yet, worked out from the glyph shown now.
     * The ringer tile follows DeviceToggles.cycleRingerMode: silent, normal, vibrate, silent.
     */
    public int getToggledIcon(CharSequence currentText, Context context, int position) {
        String current = String.valueOf(currentText);
        if (position == VOLUME) {
            if (current.equals(context.getString(onStateRes))) {
                return extraStateRes;
            }
            return current.equals(context.getString(extraStateRes)) ? offStateRes : onStateRes;
        }
        return current.equals(context.getString(onStateRes)) ? offStateRes : onStateRes;
    }
}
