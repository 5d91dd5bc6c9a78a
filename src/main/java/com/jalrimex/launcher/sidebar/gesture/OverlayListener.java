package com.jalrimex.launcher.sidebar.gesture;

/**
 * Told by the sidebar service when its panel has been shown.
 */
public interface OverlayListener {

    void onOverlayChanged(boolean visible);
}
