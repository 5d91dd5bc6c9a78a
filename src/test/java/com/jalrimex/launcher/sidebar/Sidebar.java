package com.jalrimex.launcher.sidebar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Switch;

import com.android.billingclient.api.BillingClient;
import com.jalrimex.launcher.sidebar.activities.MainActivity;
import com.jalrimex.launcher.sidebar.services.GurujiService;
import com.jalrimex.launcher.sidebar.settings.AppPreferences;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Test helper: drives the app as a user does, from the main screen to the open panel. */
final class Sidebar {

    static MainActivity main;
    static ServiceController<GurujiService> service;

    /** A fresh app: preferences of this test's application, nothing running, billing unpaid. */
    static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.init(app);
        GurujiService.setRunning(false);
        GurujiService.setCallback(null);
        BillingClient.answerPaidForTests(false);
        AppAdapter.editingEnabled = false;
        return app;
    }

    static AppPreferences prefs() {
        return AppPreferences.getInstance();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the main screen and turns the switch on; the system then starts the service. */
    static GurujiService enable() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Switch) main.findViewById(R.id.enable_switch)).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(GurujiService.class, started).create().startCommand(0, 1);
        idle(0);
        return service.get();
    }

    static ViewGroup overlay() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.findViewById(R.id.swipe_button) != null) {
                return (ViewGroup) view;
            }
        }
        return null;
    }

    static View handle() {
        return overlay().findViewById(R.id.swipe_button);
    }

    static void swipe(View view, float fromX, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    /** Runs the main looper until work of other threads makes the condition true. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(0);
        }
    }

    /** Swipes the handle and waits for the panel to slide in. */
    static ViewPager open() throws InterruptedException {
        swipe(handle(), 300, 100);
        // The service opens the panel from a timer thread, through the main looper.
        waitFor(() -> overlay().getChildCount() == 2);
        idle(500);
        return (ViewPager) overlay().findViewById(R.id.pager_panel);
    }
}
