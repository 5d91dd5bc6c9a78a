package com.jalrimex.launcher.sidebar.gesture;

/**
 * The page that holds the swipe tutorial.
 */
public interface SidebarController {

    void onStart();

    void onStop();

    /**
     * The tutorial's View visibility.
     */
    int getState();
}
