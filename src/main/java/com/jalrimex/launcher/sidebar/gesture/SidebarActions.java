package com.jalrimex.launcher.sidebar.gesture;

/**
 * What the pages and the settings screen may ask of the running sidebar.
 */
public interface SidebarActions {

    /**
     * true opens the panel, false closes it.
     */
    void setHandleVisible(boolean visible);

    void setHandleAlpha(float alpha);

    /**
     * Turns the pager to a page.
     */
    void setPosition(int position);

    /**
     * Moves the handle to the seek bar's progress.
     */
    void setSize(int progress);
}
