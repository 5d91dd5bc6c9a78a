/*
 * Static helpers that read and flip device settings for sidebar toggles: Wi-Fi, Bluetooth,
 * auto-rotate, brightness, ringer mode, mobile data, hotspot and the flashlight. getToggleState
 * maps a toggle number to a state value by calling the matching reader, and each toggle method
 * reads the current state and writes its opposite. Mobile data and hotspot are reached by
 * reflection on hidden framework methods. The flashlight is the only toggle whose state lives in
 * this class: torchOn, plus the open camera on older releases. Most methods catch their own
 * exceptions, so a failed change usually leaves the setting as it was without telling the caller.
 */
package com.jalrimex.launcher.sidebar.controls;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DeviceToggles {

    /**
     * Held open only by the pre-API 23 torch path, between enableTorch and disableTorch; null
     * whenever that path is idle.
     */
    private static Camera camera = null;
    private static Camera.Parameters cameraParameters = null;
    /**
     * Records only torch changes made through this class, so a torch switched elsewhere is not
     * seen here and getToggleState keeps reporting this value.
     */
    private static boolean torchOn = false;
    /**
     * Cache of the last brightness read; getScreenBrightness returns it when the setting is
     * missing, so it starts as 0.
     */
    private static int screenBrightness = 0;
    private static boolean pending = false;

    public static void toggleBluetooth() {
        try {

            // getDefaultAdapter returns null on devices without Bluetooth, and the resulting
            // NullPointerException is caught below, so the call then does nothing.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.disable();
            } else {
                mBluetoothAdapter.enable();
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void toggleAutoRotate(Context mContext) {
        // The default of 0 treats a missing setting as rotation off, so the first toggle turns it
        // on; any stored value other than 1 is also switched to 1.
        int rotationToggle = Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (rotationToggle == 1) {
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        } else {
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        }
    }

    public static void setScreenBrightness(Context mContext, int brightness) {
        try {
            // The value is written as given, with no clamping.
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
            // Switching to manual mode keeps adaptive brightness from overriding the value just
            // written.
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Screen Brightness", "error changing screen brightness");
        }
    }

    public static void startActivitySafely(Intent intent, Context mContext) {
        try {
            // NEW_TASK is needed because the context may be a service or the application rather
            // than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            // A missing activity or permission failure is shown to the user as the exception text
            // instead of crashing.
            Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public static int getScreenBrightness(Context myContext) {
        //get the brightness value
        try {
            // On SettingNotFoundException the previous cached value is returned unchanged.
            screenBrightness = Settings.System.getInt(myContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }
        return screenBrightness;
    }

    // 0 :   Flashlight
    // 1 :   Wifi
    // 2 :   Brightness
    // 3 :   Auto Rotate
    // 4 :   Bluetooth
    // 6 :   Ringer Mode
    // 7 :   Mobile Data
    // 8 :   Wifi Hotspot

    // ringer modes
    // 0 : Silent
    // 1 : Vibrate
    // 2 : normal

    public static int getToggleState(Context mContext, int toggleNumber) {

        // Numbers not listed above, such as 5, fall to the default and read as 0.
        switch (toggleNumber) {

            case 0: {
                return torchOn ? 1 : 0;
            }

            case 1: {
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled())
                    return 1;
                else
                    return 0;
            }

            case 2: {
                // Brightness counts as on only above 30: a reading of 31 gives 1, and 30 gives 0.
                return getScreenBrightness(mContext) > 30 ? 1 : 0;
            }

            case 3: {
                int rotationToggle = Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                if (rotationToggle == 1) {
                    return 1;
                } else {
                    return 0;
                }
            }

            case 4: {
                return isBluetoothEnabled() ? 1 : 0;
            }

            case 6: {
                // Returns the AudioManager ringer constant directly, which matches the 0/1/2 list
                // above rather than a plain on/off value.
                return getRingerMode(mContext);
            }

            case 7: {
                return isMobileDataEnabled(mContext) ? 1 : 0;
            }
            case 8: {
                return isHotspotOn(mContext) ? 1 : 0;
            }
            default: {

                return 0;
            }
        }
    } // end of getToggleState method

    public static boolean isBluetoothEnabled() {
        boolean isEnabled = false;
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            isEnabled = mBluetoothAdapter.isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnabled;
    }

    public static void toggleWifi(Context mContext) {
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            // Any exception, such as a refused permission, appears as a toast, so the user sees
            // the failure.
            if (wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(false);
            } else {
                wifiManager.setWifiEnabled(true);
            }
        } catch (Exception e) {
            Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    public static void toggleTorch(Context mContext) {
        // Exceptions from enableTorch, including the rethrown pre-API 23 camera errors, are logged
        // here so a failed torch never crashes the caller.
        if (!torchOn) {
            try {
                enableTorch(mContext);
            } catch (Exception e) {
                Log.d("crashCheck", e.toString());
                e.printStackTrace();
            }
        } else {
            disableTorch(mContext);
        }
    }

    public static void toggleMobileData(Context context) {
        //mobile
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reflection reaches the manager's private mService binder and its
            // setMobileDataEnabled method; if either is missing the exception is printed and
            // nothing changes.
            Class<?> cmClass = Class.forName(cm.getClass().getName());
            Field iConnectivityManagerField = cmClass.getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManagerObject = iConnectivityManagerField.get(cm);
            Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManagerObject.getClass().getName());
            Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);

            // The new state is the inverse of isMobileDataEnabled, which returns false when its
            // own reflection fails, so such a failure results in a request to enable.
            setMobileDataEnabledMethod.invoke(iConnectivityManagerObject, !isMobileDataEnabled(context));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isHotspotEnabled(Context mContext) {
        boolean isEnabled = false;
        WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        try {
            // A missing method or any error is swallowed, and the hotspot then reads as off.
            final Method method = manager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            isEnabled = (Boolean) method.invoke(manager);
        } catch (final Throwable ignored) {
        }
        return isEnabled;
    }

    public static boolean toggleHotspot(Context mContext) {
        boolean isSuccess = false;
        WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        try {
            // Wi-Fi is turned off only while the hotspot is already on; the hotspot state is read
            // again afterwards to pick the new value.
            if (isHotspotEnabled(mContext)) {
                manager.setWifiEnabled(false);
            }

            Method method = manager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            WifiConfiguration wifiConfiguration = null;
            // A null configuration is passed, and the new state is the negation of the current
            // one.
            method.invoke(manager, wifiConfiguration, !isHotspotEnabled(mContext));
            // True means only that the reflective call returned without an exception, not that the
            // hotspot actually changed.
            isSuccess = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    public static boolean isHotspotOn(Context mContext) {
        boolean isEnabled = false;
        WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        try {
            final Method method = manager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            isEnabled = (Boolean) method.invoke(manager);
        } catch (final Throwable ignored) {
        }
        return isEnabled;
    }

    public static void cycleRingerMode(Context mContext) {
        AudioManager myAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // Cycles silent to normal to vibrate to silent; any other mode value is left alone.
        switch (myAudioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                myAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                myAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                myAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;
        }

    }

    public static int getRingerMode(Context mContext) {
        AudioManager myAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return myAudioManager.getRingerMode();
    }

    //TOGGLES FOR FLASHLIGHT
    private static void enableTorch(Context context) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !torchOn) {
            try {
                CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                // The first camera id is used; on a device with no camera the index throws and the
                // exception is printed, leaving torchOn false.
                String cameraId = cameraManager.getCameraIdList()[0];
                cameraManager.setTorchMode(cameraId, true);
                // torchOn is set only after setTorchMode succeeds, so a failure leaves the next
                // toggle trying to enable again.
                torchOn = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (camera == null && cameraParameters == null && !torchOn) {
            // Fallback path for releases before API 23. The camera stays open in the static field
            // until disableTorch releases it, and other apps cannot open it meanwhile. If the torch
            // fails to start, the camera is released at once, so the next toggle can try again.
            camera = Camera.open();
            try {
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);
                SurfaceTexture surfaceTexture = new SurfaceTexture(0);
                camera.setPreviewTexture(surfaceTexture);
                // On legacy devices the flash stays lit only while a preview runs, which needs a
                // surface, so a dummy texture is attached first.
                camera.startPreview();
                torchOn = true;
            } catch (IOException | RuntimeException e) {
                camera.release();
                camera = null;
                cameraParameters = null;
                // Rethrowing lets toggleTorch log the failure after the camera has been released.
                throw e;
            }
        }
    }

    private static void disableTorch(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && torchOn) {
            try {
                CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                String cameraId = cameraManager.getCameraIdList()[0];
                // Mirrors enableTorch, using the same first camera id.
                cameraManager.setTorchMode(cameraId, false);
                torchOn = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (camera != null && cameraParameters != null && torchOn) {
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParameters);
            camera.stopPreview();
            camera.release();
            camera = null;
            cameraParameters = null;
            torchOn = false;
        }
    }

    // TOGGLES FOR mobile data

    private static boolean isMobileDataEnabled(Context context) {
        boolean isEnabled = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class<?> cmClass = Class.forName(cm.getClass().getName());
            // A missing hidden getter or any reflection error makes this report false.
            Method getMobileDataEnabledMethod = cmClass.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            isEnabled = (Boolean) getMobileDataEnabledMethod.invoke(cm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isEnabled;
    }
}
