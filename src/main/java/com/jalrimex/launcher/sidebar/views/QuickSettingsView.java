/*
 * A sidebar page with a grid of device toggles and shortcuts, plus a brightness slider that
 * temporarily replaces the grid. loadToggles builds twelve ShortcutItem entries in a fixed order
 * and hands them to QuickSettingsAdapter, which calls back through ActionListener for tiles that
 * need this view, such as opening settings screens or showing the slider. As a SidebarController,
 * its start, stop and state calls show, hide and report the swipe tutorial overlay. Several
 * callbacks do nothing while the keyguard restricts input, and the ones that start another screen
 * hide the sidebar handle through the listener.
 */
package com.jalrimex.launcher.sidebar.views;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.jalrimex.launcher.sidebar.R;
import com.jalrimex.launcher.sidebar.activities.MainActivity;
import com.jalrimex.launcher.sidebar.adapters.QuickSettingsAdapter;
import com.jalrimex.launcher.sidebar.controls.DeviceToggles;
import com.jalrimex.launcher.sidebar.models.ShortcutItem;
import com.jalrimex.launcher.sidebar.gesture.SidebarActions;
import com.jalrimex.launcher.sidebar.gesture.SidebarController;
import com.jalrimex.launcher.sidebar.services.GurujiService;
import com.jalrimex.launcher.sidebar.settings.Constants;

import java.util.ArrayList;
import java.util.List;

public class QuickSettingsView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SidebarController, QuickSettingsAdapter.ActionListener {
    private Context context = null;
    private GridView toggleGrid = null;
    private LinearLayout brightnessView = null;
    private QuickSettingsAdapter toggleAdapter = null;
    private KeyguardManager keyguardManager;

    /**
     * Receives handle-visibility and page-position requests; every use is null-checked.
     */
    private SidebarActions listener = null;
    private boolean isActive = true;

    public QuickSettingsView(Context context) {
        this(context, null);
    }

    public QuickSettingsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.pager_view_two, this);
        toggleGrid = (GridView) findViewById(R.id.notification_grid);
        // Mirror the grid when the sidebar is on the right edge.
        toggleGrid.setRotationY(GurujiService.sidePosition == Constants.ALIGN_RIGHT ? 180f : 0f);
        brightnessView = (LinearLayout) findViewById(R.id.brightness_view);
        // The brightness layout is addressed by child index: child 0 must be the SeekBar, and
        // child 1 is the view whose click closes the slider.
        SeekBar seekBar = (SeekBar) brightnessView.getChildAt(0);

        seekBar.setOnSeekBarChangeListener(this);
        brightnessView.getChildAt(1).setOnClickListener(this);
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        toggleAdapter = new QuickSettingsAdapter(getContext(), this);
        toggleGrid.setAdapter(toggleAdapter);

        loadToggles();
    }

    private void loadToggles() {
        // Each item carries off and on string resources for its tile states plus a title. The add
        // order below fixes grid positions: torch 0, wifi 1, brightness 2, rotate 3, bluetooth 4,
        // share 5, volume 6, data 7, hotspot 8, settings 9, app settings 10, apps 11.
        List<ShortcutItem> entries = new ArrayList<>();
        ShortcutItem torch = new ShortcutItem();
        torch.offStateRes = R.string.torch_off;
        torch.onStateRes = R.string.torch_on;
        torch.title = getResources().getString(R.string.Torch);

        ShortcutItem wifi = new ShortcutItem();
        wifi.offStateRes = R.string.wifi_off;
        wifi.onStateRes = R.string.wifi_on;
        wifi.title = getResources().getString(R.string.WiFi);

        ShortcutItem brightness = new ShortcutItem();
        brightness.offStateRes = R.string.brightness_min;
        brightness.onStateRes = R.string.brightness_max;
        brightness.title = getResources().getString(R.string.Brightness);

        ShortcutItem rotate = new ShortcutItem();
        rotate.offStateRes = R.string.rotate_off;
        rotate.onStateRes = R.string.rotate_on;
        rotate.title = getResources().getString(R.string.Auto_Rotate);

        ShortcutItem bluetooth = new ShortcutItem();
        bluetooth.offStateRes = R.string.bluetooth_off;
        bluetooth.onStateRes = R.string.bluetooth_on;
        bluetooth.title = getResources().getString(R.string.BlueTooth);

        // Share sets only an off-state resource; its onStateRes keeps its default value.
        ShortcutItem share = new ShortcutItem();
        share.offStateRes = R.string.shareapp;
        share.title = getResources().getString(R.string.Share_App);

        // Volume has a third resource, extraStateRes, alongside off and on, giving silent, normal
        // and vibrate.
        ShortcutItem volume = new ShortcutItem();
        volume.offStateRes = R.string.silent;
        volume.onStateRes = R.string.normal;
        volume.extraStateRes = R.string.vibrate;
        volume.title = getResources().getString(R.string.Volume);

        ShortcutItem data = new ShortcutItem();
        data.offStateRes = R.string.internet_off;
        data.onStateRes = R.string.internet_on;
        data.title = getResources().getString(R.string.Mobile_Data);

        ShortcutItem hotspot = new ShortcutItem();
        hotspot.offStateRes = R.string.hotspot_off;
        hotspot.onStateRes = R.string.hotspot_on;
        hotspot.title = getResources().getString(R.string.Hotspot);

        // Settings, app settings and apps use one resource for both states.
        ShortcutItem settings = new ShortcutItem();
        settings.offStateRes = R.string.settings;
        settings.onStateRes = R.string.settings;
        settings.title = getResources().getString(R.string.Settings);

        ShortcutItem mainSettings = new ShortcutItem();
        mainSettings.offStateRes = R.string.app_settings;
        mainSettings.onStateRes = R.string.app_settings;
        mainSettings.title = getResources().getString(R.string.App_Settings);

        ShortcutItem app = new ShortcutItem();
        app.offStateRes = R.string.apps;
        app.onStateRes = R.string.apps;
        app.title = getResources().getString(R.string.Apps);

        // onMobileDataClick selects index 7, so inserting or reordering entries here shifts which
        // tile that refers to.
        entries.add(torch);
        entries.add(wifi);
        entries.add(brightness);
        entries.add(rotate);
        entries.add(bluetooth);
        entries.add(share);
        entries.add(volume);
        entries.add(data);
        entries.add(hotspot);
        entries.add(settings);
        entries.add(mainSettings);
        entries.add(app);

        toggleAdapter.setItems(entries);
    }

    @Override
    public void onStart() {
        // The tutorial overlay is looked up by id in this layout on each call rather than held in
        // a field.
        SwipeTuteView tuteView = (SwipeTuteView) findViewById(R.id.swipeTutorial);

        tuteView.show(context);

    }

    @Override
    public void onStop() {
        SwipeTuteView tuteView = (SwipeTuteView) findViewById(R.id.swipeTutorial);

        // hide also records the tutorial as shown in preferences, so stopping the page counts as
        // having seen it.
        tuteView.hide();
    }

    @Override
    public int getState() {
        // Returns the panel's View visibility constant, VISIBLE, INVISIBLE or GONE.
        SwipeTuteView tuteView = (SwipeTuteView) findViewById(R.id.swipeTutorial);

        return tuteView.getTuteVisibility();
    }

    @Override
    public void onBrightnessClick() {
        showBrightnessSlider();
    }

    @Override
    public void onAppSharingClick() {
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            shareApp();
        }
    }

    @Override
    public void onMobileDataClick() {
        // From Lollipop on, a tap opens the system data usage screen, and only when the keyguard
        // is not restricting input. On older versions DeviceToggles flips mobile data directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!keyguardManager.inKeyguardRestrictedInputMode()) {
                openDataUsage();
            }
        } else {
            DeviceToggles.toggleMobileData(context);
            // Marks tile 7, the Mobile Data entry, as selected in the adapter after the toggle.
            toggleAdapter.setSelectedPosition(7);
        }
    }

    @Override
    public void onSystemSettingsClick() {
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            openSettings();
        }
    }

    public SidebarController getController() {
        return this;
    }

    @Override
    public void onAppSettingsClick() {
        openMainActivity();
    }

    @Override
    public void onAppsClick() {
        openAppLauncher();
    }

    @Override
    public void onWifiLongClick() {
        // Wi-Fi long press opens the system network picker; unlike the tap callbacks, it makes no
        // keyguard check.
        DeviceToggles.startActivitySafely(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK), context);
        if (listener != null) {
            listener.setHandleVisible(false);
        }
    }

    @Override
    public void onBluetoothLongClick() {
        try {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
            context.startActivity(i);
            if (listener != null) {
                listener.setHandleVisible(false);
            }
        } catch (Exception e) {
            // Bluetooth settings failures are shown as a long toast with the exception text.
            Toast.makeText(context, "" + e, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onHotspotLongClick() {
        // Hotspot long press opens the general wireless settings screen.
        DeviceToggles.startActivitySafely(new Intent(Settings.ACTION_WIRELESS_SETTINGS), context);
        if (listener != null) {
            listener.setHandleVisible(false);
        }
    }

    @Override
    public void onClick(View view) {
        // The only view registered with this listener is brightness child 1, so this closes the
        // slider. It shows the grid again and asks the adapter to redraw its tiles.
        brightnessView.setVisibility(INVISIBLE);
        toggleGrid.setVisibility(VISIBLE);

        toggleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change writes brightness through DeviceToggles, including a programmatic
        // one from showBrightnessSlider, since fromUser is not checked.
        DeviceToggles.setScreenBrightness(context, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    // Replaces the toggle grid with the brightness slider.
    private void showBrightnessSlider() {
        toggleGrid.setVisibility(INVISIBLE);

        SeekBar seekBar = (SeekBar) brightnessView.getChildAt(0);

        // The slider width comes from this page's height minus 150 pixels; for example, a 900 px
        // tall page gives a 750 px bar.
        seekBar.getLayoutParams().width = getHeight() - 150;
        seekBar.setProgress(DeviceToggles.getScreenBrightness(context));

        brightnessView.setVisibility(VISIBLE);
    }


    private void openDataUsage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // Targets the system Settings data usage activity by explicit component name; if
                // the device has no such activity, the exception text is toasted.
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                context.startActivity(intent);

            } catch (Exception e) {
                Toast.makeText(context, e + "", Toast.LENGTH_LONG).show();
            }
            // The handle is hidden even when starting the data usage screen failed.
            if (listener != null) {
                listener.setHandleVisible(false);
            }
        }
    }

    private void openSettings() {
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            DeviceToggles.startActivitySafely(new Intent(Settings.ACTION_SETTINGS), context);
            if (listener != null) {
                listener.setHandleVisible(false);
            }
        }
    }

    private void openMainActivity() {
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            Intent intent = new Intent(context, MainActivity.class);
            DeviceToggles.startActivitySafely(intent, context);

            if (listener != null) {
                listener.setHandleVisible(false);
            }
        }
    }

    private void openAppLauncher() {
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            if (listener != null) {
                // Apps does not start an activity; it asks the listener to switch the sidebar to
                // page 1.
                listener.setPosition(1);
            }
        }
    }

    private void shareApp() {
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            try {
                // Sends a plain-text subject and body through a chooser titled "Share using".
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareBody = "Download this app to make your phone customizable\nI am using it it's working fine.\nYou can use any toggles or apps from anywhere\nhttps://play.google.com/store/apps/details?id=com.jalrimex.launcher.sidebar";
                String shareSub = "Download  vmswipe it's free ";
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                context.startActivity(Intent.createChooser(shareIntent, "Share using"));
            } catch (Exception e) {
                // Share failures are only printed to the log, and the handle is still hidden
                // afterwards.
                e.printStackTrace();
            }
            if (listener != null) {
                listener.setHandleVisible(false);
            }
        }
    }

    public void setListener(SidebarActions listener) {
        this.listener = listener;
    }
}
