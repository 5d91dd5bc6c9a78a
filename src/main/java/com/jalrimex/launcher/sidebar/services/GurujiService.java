/*
 * Runs as a foreground service that draws a sidebar over other apps: a small handle window that
 * expands into a panel holding a ViewPager. One WindowManager.LayoutParams object is reused for
 * both states. The closed state uses WRAP_CONTENT with side gravity and the stored y offset, and
 * the open state uses full width and screen height at the top. Every change goes through
 * updateViewLayout, with addView as a fallback. Swipe callbacks hide the handle and, after a short
 * timer, post showPanel to the main thread. hidePanel and hidePanelWithoutAnimation reverse this
 * by removing the panel child again, and the home key, recents key and rotation also close the
 * panel.
 */
package com.jalrimex.launcher.sidebar.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.jalrimex.launcher.sidebar.HardwareKeyWatcher;
import com.jalrimex.launcher.sidebar.R;
import com.jalrimex.launcher.sidebar.adapters.SidebarPagerAdapter;
import com.jalrimex.launcher.sidebar.activities.MainActivity;
import com.jalrimex.launcher.sidebar.activities.SettingsActivity;
import com.jalrimex.launcher.sidebar.theme.ColorSelector;
import com.jalrimex.launcher.sidebar.gesture.OverlayListener;
import com.jalrimex.launcher.sidebar.gesture.SidebarActions;
import com.jalrimex.launcher.sidebar.gesture.SwipeGestureListener;
import com.jalrimex.launcher.sidebar.settings.AppPreferences;
import com.jalrimex.launcher.sidebar.settings.Constants;

import io.fabric.sdk.android.Fabric;

import java.util.Timer;
import java.util.TimerTask;

public class GurujiService extends Service implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener,
        SidebarActions, SwipeGestureListener.SwipeHandler {
    /**
     * Set true only by onStartCommand or setRunning, and reset to false in onDestroy, so it does
     * not become true in onCreate.
     */
    private static boolean running = false;
    /**
     * Alignment read from AppPreferences in onCreate; it picks the handle gravity, the panel
     * layout, the mirroring and the slide animations.
     */
    public static int sidePosition = 0;
    public static boolean enabled = false;
    /**
     * Static so other classes can reach the watcher; it is replaced each time onCreate runs and is
     * stopped in onDestroy.
     */
    public static HardwareKeyWatcher keyWatcher = null;
    /**
     * Static, so it is shared by every instance; it is told when the overlay opens once the first
     * swipe has been recorded.
     */
    private static OverlayListener callback = null; // global callback
    /**
     * Mirrors whether onCreate started or stopped CornerService from the beautify preference.
     */
    public static boolean cornerServiceRunning = false;

    // views
    private ViewGroup overlayView = null; // Main overlay view holding all surface views
    private ImageView swipeButton = null; // Handle the user swipes to open the panel

    // Swipe parameters
    private WindowManager windowManager = null;
    /**
     * Fixed id passed to startForeground for the service notification.
     */
    private int notificationId = 999242;
    /**
     * Shared by the handle and the open panel; each show or hide rewrites width, height, gravity
     * and y before relayout.
     */
    private WindowManager.LayoutParams layoutParams = null;

    // Pager-related
    private SidebarPagerAdapter pagerAdapter = null;
    private ViewPager pager = null;
    /**
     * Becomes true only when the slide-in animation ends and false when the slide-out starts, so
     * it does not cover the animation time in between.
     */
    private boolean panelOpen = false;
    /**
     * Page recorded by onPageScrollStateChanged, or -1 when none is recorded.
     */
    private int lastPage = -1;

    // Point parameters
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Left margin the pager snaps back to in onTouch; no statement in this class assigns it, so it
     * keeps its initial 0.
     */
    private int panelOffset = 0;
    /**
     * Set in showPanel and used by onTouch to judge how far a drag went.
     */
    private int panelWidth = 0;
    private long lastTimestamp = 0;

    private int navigationBarHeight = 0;

    // True while the orientation differs from the one screenWidth and screenHeight were read in.
    private boolean landscape = false;
    private boolean createdInLandscape = false;
    private int swipeOffset = 0; // Y offset in pixels of the swipe button

    public static void setCallback(OverlayListener callback) {
        GurujiService.callback = callback;
    }

    /**
     * Is service running
     *
     * @param r is running?
     */
    public static void setRunning(boolean r) {
        running = r;
    }

    /**
     * Whether the service is running
     *
     * @return is running?
     */
    public static boolean isRunning() {
        return running;
    }

    /**
     * Maps the alignment to the window gravity of the handle: ALIGN_LEFT gives Gravity.RIGHT, and
     * every other value gives Gravity.LEFT.
     */
    private int sideGravity(int side) {
        int g = Gravity.LEFT;
        if (side == Constants.ALIGN_LEFT) {
            g = Gravity.RIGHT;
        }
        return g;
    }

    @SuppressWarnings("SameParameterValue")
    private int offsetFor(int prc) {
        // Turns a 0–100 seek bar value into a y offset, with 50 giving 0. The division is done
        // first in integers, so with screenHeight 1920 and prc 75 the result is 19 * 25 = 475, not
        // 480.
        return screenHeight / 100 * (prc - 50);
    }

    /**
     * Looks up the system dimen for the current orientation by name and returns 0 when the
     * resource id is not found.
     */
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        Configuration config = getResources().getConfiguration();
        int resourceId = resources.getIdentifier(config.orientation == Configuration.ORIENTATION_PORTRAIT
                ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    private void startKeyWatcher() {
        // Home and recents only ask to close the panel; setHandleVisible(false) does nothing while
        // the panel is closed.
        keyWatcher = new HardwareKeyWatcher(this);
        keyWatcher.setListener(new HardwareKeyWatcher.KeyWatcherListener() {
            @Override
            public void onHomeKey() {
                setHandleVisible(false);
            }

            @Override
            public void onRecentApps() {
                setHandleVisible(false);
            }
        });
        keyWatcher.startListening();
    }

    private void addSwipeButton() {
        if (AppPreferences.getInstance().isNotInitialized()) {
            AppPreferences.init(this);
        }
        // The handle window must carry the gravity and y offset before addView, or it would first
        // appear at the default position.
        final int g = sideGravity(sidePosition);
        swipeOffset = offsetFor(AppPreferences.getInstance().getSeekbar());
        swipeButton = (ImageView) overlayView.findViewById(R.id.swipe_button);
        // A visibility setting of 0 only makes the handle fully transparent; it stays in the
        // window and still takes touches.
        if (AppPreferences.getInstance().getPanelVisibility() == 0) {
            swipeButton.setAlpha(0f);
        }

        if (sidePosition == Constants.ALIGN_RIGHT) {
            swipeButton.setRotation(180);
        }

        // addView throws when the overlay window cannot be added, for example without the
        // draw-over-apps permission; the toast is then the only signal, and no touch listener is
        // attached.
        try {
            layoutParams.gravity = g;
            layoutParams.y = swipeOffset;
            windowManager.addView(overlayView, layoutParams); // Add arrow view
            swipeButton.setOnTouchListener(new SwipeGestureListener(GurujiService.this, GurujiService.this));
        } catch (Exception e) {
            Toast.makeText(this, "Plese allow Drawoverlay permissin to use app", Toast.LENGTH_SHORT).show();
        }
    }

    private Notification buildNotification() {
        // Tapping the notification brings MainActivity forward, reusing an existing instance
        // because of FLAG_ACTIVITY_REORDER_TO_FRONT.
        Intent appIntent = new Intent(this, MainActivity.class);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.stat_title))
                .setContentText(getString(R.string.stat_text))
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentIntent(contentIntent)
                .build();
    }

    private void applyPrivateFlags() {
        try {

            // privateFlags is read and written through reflection. If the field is missing or not
            // accessible, the exception is swallowed and the window keeps its normal flags.
            int privateFlags = layoutParams.getClass().getField("privateFlags").getInt(layoutParams);

            privateFlags |= 0x00000040;

            layoutParams.getClass().getField("privateFlags").set(layoutParams, privateFlags);
        } catch (Exception ignored) {
        }
    }

    private void showPanel() {
        if (!panelOpen) {

            // The panel is inflated into overlayView with attach true. Both hide methods remove
            // child index 1, so this layout must end up at that index.
            final int id = sidePosition == Constants.ALIGN_RIGHT
                    ? R.layout.guruji_left : R.layout.guruji_right;
            LayoutInflater.from(this).inflate(id, overlayView, true);
            overlayView.findViewById(R.id.dismiss_layout).setOnClickListener(this);

            pager = (ViewPager) overlayView.findViewById(R.id.pager_panel);
            // For the right side the pager is mirrored around its Y axis, so the same layout
            // slides from the other edge.
            pager.setRotationY(sidePosition == Constants.ALIGN_RIGHT ? 180 : 0);
            applyPanelColor();

            // screenWidth and screenHeight are read once in onCreate, so after a rotation they are
            // swapped to follow the current axes. A width of 1080 gives a panel of 1080 / 2.5 =
            // 432 pixels.
            panelWidth = (int) ((landscape ? screenHeight : screenWidth) / 2.5f);
            pager.getLayoutParams().width = panelWidth;
            // The window grows to cover the whole screen, so the dismiss layout can catch taps
            // outside the panel.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = landscape ? screenWidth : screenHeight;

            layoutParams.gravity = Gravity.TOP;
            layoutParams.y = 0;

            // updateViewLayout throws when overlayView is not attached to the window manager, and
            // addView then attaches it. If both fail, only an analytics event is logged.
            try {
                windowManager.updateViewLayout(overlayView, layoutParams);
            } catch (Exception e) {
                try {
                    windowManager.addView(overlayView, layoutParams);
                } catch (Exception e1) {
                    Answers.getInstance().logCustom(new CustomEvent("update view in add Guruji"));
                }
            }

            // panelOpen is still false here and is set only when the animation ends, so a
            // hidePanel call during the slide-in does nothing.
            animatePanelIn();
        }
    }

    private void applyPanelColor() {
        if (AppPreferences.getInstance().isNotInitialized())
            AppPreferences.init(this);
        int theme = AppPreferences.getInstance().getTheme();
        boolean transparent = (AppPreferences.getInstance().isTransparent());
        // The color resource comes from the theme entry ColorSelector returns for the stored theme
        // index and transparency flag.
        int color = getResources().
                getColor(new ColorSelector(transparent)
                        .getTheme(theme)
                        .color);
        pager.setBackgroundColor(color);
    }

    private void animatePanelIn() {
        // The slide-in direction follows the alignment, mirroring the animation choice in
        // hidePanel.
        int animationId = sidePosition == Constants.ALIGN_LEFT ? R.anim.slide_in_right : R.anim.slide_in_left;
        Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), animationId);
        pager.startAnimation(slideIn);
        slideIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                pager.setVisibility(View.VISIBLE);
                // The adapter and page listener are attached only after the slide-in ends, so
                // onPageSelected never runs with a null pagerAdapter on this path. Each opening
                // gets a new adapter for the newly inflated pager.
                pagerAdapter = new SidebarPagerAdapter(getBaseContext(), GurujiService.this);
                pager.setAdapter(pagerAdapter);
                pager.addOnPageChangeListener(GurujiService.this);
                if (!AppPreferences.getInstance().isFirstSwipe() && callback != null) {
                    callback.onOverlayChanged(true);
                }
                // The tutorial shows until the preferences record it as shown.
                if (!AppPreferences.getInstance().isSwipeTutorialShown()) {
                    pagerAdapter.showTutorial();
                } else {
                    pagerAdapter.hideTutorial();
                }
                panelOpen = true;
            }


        });
    }

    private void postShowPanel() {
        // onForward and onBackward call this from a Timer thread. Posting to the main looper makes
        // showPanel touch views on the UI thread.
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        showPanel();
                    }
                });
    }

    /**
     * Used on rotation and by onTouch. It restores the handle window at once, with the same values
     * hidePanel applies at the end of its animation.
     */
    private void hidePanelWithoutAnimation() {
        overlayView.removeView(overlayView.getChildAt(1)); // Remove panel

        swipeButton.setVisibility(View.VISIBLE);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = sideGravity(sidePosition);
        layoutParams.y = swipeOffset;
        // The window token is null when overlayView is not attached, and relayout is skipped in
        // that case.
        if (overlayView.getWindowToken() != null) {
            try {
                windowManager.updateViewLayout(overlayView, layoutParams); // Re-layout
            } catch (Exception e) {
                try {
                    windowManager.addView(overlayView, layoutParams);
                } catch (Exception e1) {
                    Answers.getInstance().logCustom(new CustomEvent("update view in hide Guruji without animation"));
                }
            }
        }
        panelOpen = false;
    }

    @Override
    public void onForward() {
        // The handle is hidden before the panel opens, and hidePanel and hidePanelWithoutAnimation
        // make it visible again.
        swipeButton.setVisibility(View.INVISIBLE);
        if (AppPreferences.getInstance().isNotInitialized())
            AppPreferences.init(this);
        if (AppPreferences.getInstance().isVibrate()) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 20 milliseconds
            v.vibrate(20);
        }

        // Each call starts a new Timer, whose task runs 5 ms later on the timer's own thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                postShowPanel();
            }
        }, 5);
    }

    @Override
    public void setHandleAlpha(float alpha) {
        if (AppPreferences.getInstance().isNotInitialized())
            AppPreferences.init(this);
        swipeButton.setAlpha(alpha);
    }

    @Override
    public void onPageSelected(int position) {
        // The tutorial is hidden as soon as a page event arrives while it is visible.
        if (pagerAdapter.getTutorialVisibility() == View.VISIBLE) {
            pagerAdapter.hideTutorial();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void setHandleVisible(boolean visible) {
        // true opens a closed panel and false closes an open one; any other combination does
        // nothing.
        if (visible && !panelOpen)
            showPanel();
        else if (panelOpen && !visible)
            hidePanel();
    }

    @Override
    public void onBackward() {
        if (AppPreferences.getInstance().isNotInitialized())
            AppPreferences.init(this);
        swipeButton.setVisibility(View.INVISIBLE);
        if (AppPreferences.getInstance().isVibrate()) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 20 milliseconds
            v.vibrate(20);
        }
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                postShowPanel();
            }
        }, 5);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // This only applies with the left alignment and an idle pager. A second such
        // call while the pager still shows the page recorded in lastPage closes the panel. With
        // sidePosition 0, the first call on page 0 sets lastPage to 0 and the next one hides the
        // panel.
        if (AppPreferences.getInstance().getAlignment() == Constants.ALIGN_LEFT && state == ViewPager.SCROLL_STATE_IDLE) {
            if (lastPage == pager.getCurrentItem()) {
                hidePanel();
            }
            lastPage = pager.getCurrentItem() == sidePosition ? sidePosition : -1;
        }
    }

    @Override
    public void setPosition(int position) {
        // pager is null until showPanel first inflates the panel, so an earlier call has no
        // effect.
        if (pager != null) {
            pager.setCurrentItem(position);
        }
    }

    protected void startForegroundNotification() {
        startForeground(notificationId, buildNotification());
    }

    @Override
    public void setSize(int progress) {
        if (AppPreferences.getInstance().isNotInitialized())
            AppPreferences.init(this);
        // With screenHeight 1280 and progress 30 the offset is 12 * -20 = -240, so the handle
        // moves up from center.
        layoutParams.y = offsetFor(progress);
        try {
            windowManager.updateViewLayout(overlayView, layoutParams); // Re-layout
        } catch (Exception e) {
            try {
                windowManager.addView(overlayView, layoutParams);
            } catch (Exception e1) {
                Answers.getInstance().logCustom(new CustomEvent("update view in change Swipe location"));
            }
        }
        // The new offset is stored and read back into swipeOffset, so the next hide places the
        // handle at the new height.
        AppPreferences.getInstance().setPosition(offsetFor(progress));
        swipeOffset = AppPreferences.getInstance().getPosition();
    }

    public void hidePanel() {
        if (panelOpen) {
            final int id = sidePosition == Constants.ALIGN_LEFT ? R.anim.slide_out_right : R.anim.slide_out_left;
            Animation slideOut = AnimationUtils.loadAnimation(getApplicationContext(), id);
            pager.startAnimation(slideOut);
            slideOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // panelOpen drops at the start of the slide-out, so a second hidePanel during
                    // the animation does nothing.
                    panelOpen = false;

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    swipeButton.setVisibility(View.VISIBLE);
                    // Removes the panel inflated by showPanel, then shrinks the window back to the
                    // handle at its side and stored offset.
                    overlayView.removeView(overlayView.getChildAt(1)); // Remove panel
                    layoutParams.y = swipeOffset;
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = sideGravity(sidePosition);
                    try {
                        windowManager.updateViewLayout(overlayView, layoutParams);
                    } catch (Exception e) {
                        try {
                            windowManager.addView(overlayView, layoutParams);
                        } catch (Exception e1) {
                            Answers.getInstance().logCustom(new CustomEvent("update view in onAnimationEnd"));
                        }
                    }

                    // Clearing the finished animation lets the next showPanel start a new one on a
                    // fresh pager.
                    pager.clearAnimation();

                }
            });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("Guruji", "Come in IBinder");
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dismiss_layout: {
                if (panelOpen)
                    hidePanel();
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // landscape is true while the current orientation differs from the one at creation. A
        // service created in portrait and turned to landscape gets true, so showPanel uses
        // screenHeight as the width. Either change closes the panel without animation so it is
        // rebuilt with new sizes.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                landscape = createdInLandscape;
                // Redraw on rotation
                hidePanelWithoutAnimation();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                landscape = !createdInLandscape;
                hidePanelWithoutAnimation();
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting and Answers are set up first, because later steps log analytics events
        // when window updates fail.
        Fabric.with(this, new Crashlytics(), new Answers());
        if (AppPreferences.getInstance().isNotInitialized())
            AppPreferences.init(this);
        GurujiService.sidePosition = AppPreferences.getInstance().getAlignment();
        // Inflated without a parent; it is attached to the screen only through windowManager in
        // addSwipeButton.
        overlayView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.overlay_test, null, false);

        SettingsActivity.setSidebar(this);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // TYPE_SYSTEM_ALERT draws over other apps. FLAG_NOT_FOCUSABLE lets key input keep going to
        // the app below, and FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);

        // The size is read once here, and onConfigurationChanged only toggles landscape instead of
        // reading it again.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        createdInLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        // The navigation bar height is looked up only when the device reports a permanent menu key
        // or a back key; otherwise it is 0.
        navigationBarHeight = hasMenuKey || hasBackKey ? getNavigationBarHeight() : 0;

        applyPrivateFlags();

        // layoutParams and windowManager must exist before this call. startKeyWatcher runs
        // after it because its callbacks use swipeButton.
        addSwipeButton();
        startForegroundNotification();
        startKeyWatcher();

        Intent cornerIntent = new Intent(this, CornerService.class);
        if (AppPreferences.getInstance().isNotInitialized()) {
            AppPreferences.init(this);
        }
        // The beautify preference decides whether CornerService starts with this service; the
        // static flag records the outcome.
        if (AppPreferences.getInstance().isBeautify()) {
            startService(cornerIntent);
            cornerServiceRunning = true;
        } else {
            stopService(cornerIntent);
            cornerServiceRunning = false;
        }
    }

    @Override
    public void onDestroy() {
        if (overlayView != null) {
            // Remove all views
            if (overlayView.getWindowToken() != null) {
                // removeView is called only when the overlay is attached.
                windowManager.removeView(overlayView);
            }
        }
        running = false;
        // keyWatcher is set in onCreate, so this relies on onCreate having run.
        keyWatcher.stopListening();
        stopService(new Intent(this, CornerService.class));
        if (AppPreferences.getInstance().isNotInitialized()) {
            AppPreferences.init(this);
        }
        // Clearing beautify means a later start does not start CornerService until the preference
        // is turned on again.
        AppPreferences.getInstance().setBeautify(false);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GurujiService.running = true;
        // START_STICKY asks the system to recreate the service after it is killed; running is set
        // on every start command.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i("onStopService", "OnTaskRemove");
        // When the app's task is swiped away, this sends a broadcast with the restart action and
        // no extras.
        Intent restartIntent = new Intent("com.jalrimex.launcher.sidebar.RestartSensor");
        sendBroadcast(restartIntent);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getRawX();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case (MotionEvent.ACTION_DOWN): {
                showPanel();
                break;
            }

            case (MotionEvent.ACTION_UP): {
                if (sidePosition == Constants.ALIGN_LEFT) {
                    // Left alignment: with panelWidth 432 and panelOffset 0 the limit is about
                    // 375.7. Releasing at x 400 closes the panel, and releasing at x 300 snaps the
                    // pager back to panelOffset.
                    if (x > ((panelWidth / 1.15)) + panelOffset) {
                        hidePanelWithoutAnimation();
                    } else {
                        Log.i("A-gaya-else", "" + x);
                        FrameLayout.LayoutParams layoutParams =
                                (FrameLayout.LayoutParams) pager.getLayoutParams();
                        layoutParams.leftMargin = panelOffset;
                        pager.setLayoutParams(layoutParams);
                        if (!AppPreferences.getInstance().isFirstSwipe() && callback != null) {
                            callback.onOverlayChanged(true);
                        }
                        if (!AppPreferences.getInstance().isSwipeTutorialShown()) {
                            pagerAdapter.showTutorial();
                        } else {
                            pagerAdapter.hideTutorial();
                        }
                    }
                } else {
                    // Other alignment: with panelWidth 432 the limit is about 83.9. Releasing past
                    // it snaps the pager back and shows the dismiss layout, and releasing before
                    // it closes the panel.
                    if (x > (panelWidth / 5.15)) {
                        FrameLayout.LayoutParams layoutParams =
                                (FrameLayout.LayoutParams) pager.getLayoutParams();
                        layoutParams.leftMargin = panelOffset;
                        pager.setLayoutParams(layoutParams);
                        overlayView.findViewById(R.id.dismiss_layout).setVisibility(View.VISIBLE);
                    } else {
                        hidePanelWithoutAnimation();
                    }
                }
                break;
            }
            case (MotionEvent.ACTION_MOVE): {
                if (panelOpen) {
                    FrameLayout.LayoutParams layoutParams =
                            (FrameLayout.LayoutParams) pager.getLayoutParams();
                    if (sidePosition == Constants.ALIGN_LEFT) {
                        // The margin follows the finger but never goes below panelOffset.
                        layoutParams.leftMargin = x < panelOffset ? panelOffset : x;
                    } else {
                        // Takes the smaller of x - panelWidth and panelOffset. With x 300, width
                        // 432 and offset 0 the margin is -132, which pushes the panel partly off
                        // the left edge.
                        layoutParams.leftMargin = (x - panelWidth) <= panelOffset ? x - panelWidth : panelOffset;
                    }
                    pager.setLayoutParams(layoutParams);
                }
                break;
            }
        }
        return true;
    }
}
