/*
 * Runs a started service that shows a full-screen overlay built from the corner layout. onCreate
 * sets up crash reporting and analytics, inflates the layout and adds it as a system overlay
 * window, and onDestroy removes it. If adding the window fails, the user sees a toast and an
 * analytics event is logged. The service asks to be restarted if the system kills it.
 */
package com.jalrimex.launcher.sidebar.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.jalrimex.launcher.sidebar.R;

import io.fabric.sdk.android.Fabric;

public class CornerService extends Service {

    private WindowManager.LayoutParams cornerViewParams = null;
    private ViewGroup cornerView = null;
    private WindowManager windowManager = null;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("Guruji", "Come in IBinder");
        // Returning null means clients cannot bind, so the service only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fabric must be set up before the Answers calls below log their events.
        Fabric.with(this, new Crashlytics(), new Answers());
        windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);

        cornerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.corner, null, false);

        // The window fills the screen as a translucent system overlay, which needs the overlay
        // permission.
        cornerViewParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        try {
            // Fails when the overlay permission is missing, and the user is then told the feature
            // is not working.
            windowManager.addView(cornerView, cornerViewParams);

        } catch (Exception e) {
            Toast.makeText(this, "This feature is not working", Toast.LENGTH_SHORT).show();
            Answers.getInstance().logCustom(new CustomEvent("corner service not working"));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // A window token exists only when addView succeeded, so removal is skipped when the
            // overlay was never shown.
            if (cornerView != null && cornerView.getWindowToken() != null)
                windowManager.removeView(cornerView);
        } catch (Exception e) {
            Answers.getInstance().logCustom(new CustomEvent("corner service not working in destroy"));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate again and re-adds the overlay.
        return Service.START_STICKY;
    }
}
