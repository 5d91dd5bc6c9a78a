package com.jalrimex.launcher.sidebar.services;

import a.a.a.a.c;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.a.a.a.k;
import com.a.a.a_2;
import com.jalrimex.launcher.sidebar.R;

public class CornerService extends Service {

    private WindowManager.LayoutParams cornerViewParams = null;
    private ViewGroup cornerView = null;
    private WindowManager windowManager = null;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("Guruji", "Come in IBinder");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        c.a(this, new a_2(), new com.a.a.a.a_2());
        windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);

        cornerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.corner, null, false);

        // The overlay covers the whole screen and watches touches outside its own window.
        cornerViewParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        try {
            // Adding the overlay can fail, for example when overlay permission is missing. The
            // service then keeps running without a view.
            windowManager.addView(cornerView, cornerViewParams);

        } catch (Exception e) {
            Toast.makeText(this, "This feature is not working", Toast.LENGTH_SHORT).show();
            com.a.a.a.a_2.c().a(new k("corner service not working"));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removes the view only while it is attached, which a non-null window token shows.
            // Removing a view that is not attached throws.
            if (cornerView != null && cornerView.getWindowToken() != null)
                windowManager.removeView(cornerView);
        } catch (Exception e) {
            com.a.a.a.a_2.c().a(new k("corner service not working in destroy"));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the system kills the service, it recreates it, and onCreate adds the overlay
        // again.
        return Service.START_STICKY;
    }
}
