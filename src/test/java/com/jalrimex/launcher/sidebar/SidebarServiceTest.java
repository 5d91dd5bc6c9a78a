/*
 * Robolectric tests of the sidebar service, each driving the app through the Sidebar helper.
 * enable() opens the main screen and flips its switch, and open() swipes the handle. The
 * assertions read the overlay windows, the started and stopped service intents, the registered
 * receivers and the preferences. The app field resets shared static state, so every test starts
 * fresh.
 */
package com.jalrimex.launcher.sidebar;

import static com.jalrimex.launcher.sidebar.Sidebar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;

import com.jalrimex.launcher.sidebar.activities.MainActivity;
import com.jalrimex.launcher.sidebar.adapters.SidebarPagerAdapter;
import com.jalrimex.launcher.sidebar.gesture.SwipeGestureListener;
import com.jalrimex.launcher.sidebar.services.CornerService;
import com.jalrimex.launcher.sidebar.services.GurujiService;
import com.jalrimex.launcher.sidebar.views.AppSelectionView;
import com.jalrimex.launcher.sidebar.views.QuickSettingsView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SidebarServiceTest {

    /**
     * JUnit makes a new instance for each test, so this initializer resets the preferences, the
     * running flag, the service callback, the billing answer and editing before every test.
     */
    private final Application app = app();
    /**
     * Serves two uses: checking that the service registers and drops its receiver, and, with a
     * reason extra, sending home and recent-apps presses.
     */
    private final Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

    /**
     * overlay() gives null once the handle window is removed, so call this only while the sidebar
     * is on.
     */
    private WindowManager.LayoutParams params() {
        return (WindowManager.LayoutParams) overlay().getLayoutParams();
    }

    @Test
    public void switchStartsAndStopsTheSidebar() {
        prefs().setAlignment(1);
        prefs().setSeekbar(75);
        prefs().setPanelVisibility(0);
        GurujiService sidebar = enable();

        assertTrue(GurujiService.isRunning());
        assertEquals(Gravity.LEFT, params().gravity);
        // Integer division makes this 470 / 100 = 4, then 4 * 25 = 100, not 117.5.
        assertEquals(470 / 100 * 25, params().y);
        assertEquals(0f, handle().getAlpha(), 0f);
        Notification notification = shadowOf(sidebar).getLastForegroundNotification();
        assertEquals(app.getString(R.string.stat_title), shadowOf(notification).getContentTitle());
        assertEquals(app.getString(R.string.stat_text), shadowOf(notification).getContentText());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(app).hasReceiverForIntent(closeDialogs));
        // enable() already took the sidebar's own start intent, so null means nothing else, such
        // as the corner service with beautify off, was started.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(CornerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        ((Switch) main.findViewById(R.id.enable_switch)).performClick();
        assertEquals(GurujiService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Stopping only records the request; destroying the controller runs the teardown that the
        // next assertions check.
        service.destroy();
        assertNull(overlay());
        assertFalse(GurujiService.isRunning());
        assertFalse(shadowOf(app).hasReceiverForIntent(closeDialogs));
        assertEquals(CornerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void beautifyStartsTheCornerService() {
        prefs().setBeautify(true);
        enable();
        // enable() consumed the sidebar's own start intent, so the next one is the corner service.
        assertEquals(CornerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(GurujiService.cornerServiceRunning);
    }

    @Test
    public void swipeOpensThePanelInTheStoredOrderAndColour() throws Exception {
        prefs().setVibrate(true);
        prefs().setPanels(1);
        prefs().setTheme(2);
        prefs().setTransparency(false);
        enable();
        ViewPager pager = open();

        // While the panel is open the handle is hidden. Panels setting 1 puts app selection before
        // quick settings, theme 2 without transparency gives teal, and vibrate gives a 20 ms buzz.
        assertEquals(View.INVISIBLE, handle().getVisibility());
        assertTrue(pager.getAdapter() instanceof SidebarPagerAdapter);
        assertTrue(pager.getChildAt(0) instanceof AppSelectionView);
        assertTrue(pager.getChildAt(1) instanceof QuickSettingsView);
        assertEquals(app.getColor(R.color.theme_teal), ((ColorDrawable) pager.getBackground()).getColor());
        assertEquals(20, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // On this first open the tutorial is visible, and opening hides the main screen's swipe
        // hint.
        assertEquals(View.VISIBLE, pager.findViewById(R.id.panel).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.swipe_hint).getVisibility());
    }

    @Test
    public void swipeGestureTellsDirectionAndIgnoresOtherMoves() {
        final List<String> calls = new ArrayList<>();
        View handle = new View(app);
        handle.setOnTouchListener(new SwipeGestureListener(app, new SwipeGestureListener.SwipeHandler() {
            public void onForward() {
                calls.add("forward");
            }

            public void onBackward() {
                calls.add("backward");
            }
        }));
        // Left to right is forward and right to left is backward. A 2-pixel move and a mostly
        // vertical one (50 across, 300 down) call neither, so the list holds exactly two entries.
        swipe(handle, 100, 300);
        swipe(handle, 300, 100);
        swipe(handle, 100, 102);
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 150, 400, 0));
        assertEquals(List.of("forward", "backward"), calls);
    }

    @Test
    public void eachWayClosesThePanelAndRestoresTheHandle() throws Exception {
        final GurujiService sidebar = enable();
        // Taken before any open; every close must bring y back to it.
        final int offset = params().y;
        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Five ways to close: tapping the dismiss area, a home-key or recent-apps broadcast, a
        // turn to landscape, and the pager reporting an idle scroll state twice in a row.
        Runnable[] closers = {
                () -> overlay().findViewById(R.id.dismiss_layout).performClick(),
                () -> app.sendBroadcast(new Intent(closeDialogs).putExtra("reason", "homekey")),
                () -> app.sendBroadcast(new Intent(closeDialogs).putExtra("reason", "recentapps")),
                () -> sidebar.onConfigurationChanged(landscape),
                () -> {
                    sidebar.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                    sidebar.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                },
        };
        for (Runnable close : closers) {
            open();
            assertEquals(2, overlay().getChildCount());
            close.run();
            // Runs the looper for 500 ms so the close completes before the overlay is expected
            // back to one child.
            idle(500);
            assertEquals(1, overlay().getChildCount());
            assertEquals(View.VISIBLE, handle().getVisibility());
            assertEquals(offset, params().y);
        }
    }

    @Test
    public void tutorialHidesOnTapOrPageEvent() throws Exception {
        GurujiService sidebar = enable();
        View tutorial = open().findViewById(R.id.panel);
        tutorial.performClick();
        assertEquals(View.GONE, tutorial.getVisibility());
        // Tapping hides the tutorial and records in the preferences that it was shown.
        assertTrue(prefs().isSwipeTutorialShown());

        // Once shown, the tutorial stays hidden; a page event hides it when it shows.
        overlay().findViewById(R.id.dismiss_layout).performClick();
        idle(500);
        tutorial = open().findViewById(R.id.panel);
        assertEquals(View.GONE, tutorial.getVisibility());
        // Forced visible so the page event has something to hide.
        tutorial.setVisibility(View.VISIBLE);
        sidebar.onPageSelected(1);
        assertEquals(View.GONE, tutorial.getVisibility());
    }

    @Test
    public void removedTaskRestartsTheServiceOnlyWhenStopped() {
        GurujiService sidebar = enable();
        // Clearing the flag makes the service look stopped, the one case in which removing the
        // task restarts it.
        GurujiService.setRunning(false);
        sidebar.onTaskRemoved(null);
        idle(0);
        assertEquals(GurujiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(GurujiService.isRunning());

        // The flag is set again, so a second removal starts nothing.
        sidebar.onTaskRemoved(null);
        idle(0);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void cornerServiceAddsAndRemovesItsOverlay() {
        // Built alone, without the sidebar, so its overlay is the only window: one view after
        // creation, none after destroy.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        ServiceController<CornerService> corner = Robolectric.buildService(CornerService.class).create();
        idle(0);
        assertEquals(1, wm.getViews().size());
        corner.destroy();
        assertTrue(wm.getViews().isEmpty());
    }
}
