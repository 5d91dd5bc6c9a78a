/*
 * Robolectric tests of the quick-settings grid on the panel's first page. Each test enables and
 * opens the sidebar, reads tiles by grid position and checks the results through DeviceToggles,
 * system settings, started activities and the overlay's child count. Tapping the brightness tile
 * at position 2 and then the slider's close child makes the grid rebind, and several tests use
 * this to check what a rebind shows. Shortcut taps close the panel, so reopen is called between
 * them.
 */
package com.jalrimex.launcher.sidebar;

import static com.jalrimex.launcher.sidebar.Sidebar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrimex.launcher.sidebar.activities.MainActivity;
import com.jalrimex.launcher.sidebar.controls.DeviceToggles;
import com.jalrimex.launcher.sidebar.models.ShortcutItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class QuickSettingsTest {

    private final Application app = app();
    private ViewPager pager;
    private GridView grid;

    @Before
    public void openPanel() throws Exception {
        enable();
        // Keeps the pager and its grid in fields, so a test can open the panel again after a tap
        // closes it.
        reopen();
    }

    private void reopen() throws Exception {
        pager = open();
        grid = (GridView) pager.findViewById(R.id.notification_grid);
    }

    private View tile(int position) {
        // Idles first, so a pending rebind has landed before the child is read.
        idle(0);
        return grid.getChildAt(position);
    }

    private String glyph(int position) {
        return ((TextView) tile(position).findViewById(R.id.app_icon)).getText().toString();
    }

    @Test
    public void togglesChangeTheDeviceAndFlipTheirGlyph() {
        // A camera is registered so that any toggle in the loop that needs one can find it.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // For each of these positions a tap changes the state DeviceToggles reports, and the glyph
        // then equals getIcon for the new state.
        for (int position : new int[]{0, 1, 3, 4, 6}) {
            int before = DeviceToggles.getToggleState(app, position);
            tile(position).performClick();
            int after = DeviceToggles.getToggleState(app, position);
            assertNotEquals(before, after);
            ShortcutItem item = (ShortcutItem) grid.getAdapter().getItem(position);
            assertEquals(app.getString(item.getIcon(after, position)), glyph(position));
        }
        // The tile at position 8 starts off and shows on after a tap.
        assertEquals(app.getString(R.string.hotspot_off), glyph(8));
        tile(8).performClick();
        assertEquals(app.getString(R.string.hotspot_on), glyph(8));
        // A later rebind of the grid keeps the toggled glyph.
        tile(2).performClick();
        ((ViewGroup) pager.findViewById(R.id.brightness_view)).getChildAt(1).performClick();
        assertEquals(app.getString(R.string.hotspot_on), glyph(8));

        // The other tiles follow the live state.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // The tap on position 1 rebinds the grid after auto-rotation was turned off in settings,
        // and position 3 then shows rotate_off.
        tile(1).performClick();
        assertEquals(app.getString(R.string.rotate_off), glyph(3));
    }

    @Test
    public void iconRulesFollowStatesAndTheRingerCycle() {
        ShortcutItem volume = new ShortcutItem();
        volume.offStateRes = R.string.silent;
        volume.onStateRes = R.string.normal;
        volume.extraStateRes = R.string.vibrate;
        // Ringer states map 0 to silent, 1 to vibrate and 2 to normal, and the toggled glyph
        // cycles silent, normal, vibrate, silent.
        assertEquals(R.string.silent, volume.getIcon(0, 6));
        assertEquals(R.string.vibrate, volume.getIcon(1, 6));
        assertEquals(R.string.normal, volume.getIcon(2, 6));
        assertEquals(R.string.normal, volume.getToggledIcon(app.getString(R.string.silent), app, 6));
        assertEquals(R.string.vibrate, volume.getToggledIcon(app.getString(R.string.normal), app, 6));
        assertEquals(R.string.silent, volume.getToggledIcon(app.getString(R.string.vibrate), app, 6));

        ShortcutItem wifi = new ShortcutItem();
        wifi.offStateRes = R.string.wifi_off;
        wifi.onStateRes = R.string.wifi_on;
        assertEquals(R.string.wifi_on, wifi.getIcon(1, 1));
        assertEquals(R.string.wifi_off, wifi.getIcon(0, 1));
        // Tiles with two states flip between their on and off glyphs.
        assertEquals(R.string.wifi_off, wifi.getToggledIcon(app.getString(R.string.wifi_on), app, 1));
        assertEquals(R.string.wifi_on, wifi.getToggledIcon(app.getString(R.string.wifi_off), app, 1));
        // getToggledIcon compares glyph strings, so equal on and off strings would make every
        // toggle pick the off glyph.
        assertNotEquals(app.getString(R.string.wifi_on), app.getString(R.string.wifi_off));
    }

    @Test
    public void brightnessSliderReplacesTheGridAndWritesBrightness() throws Exception {
        // The slider opens at the stored brightness of 120, and setting it to 200 writes 200 to
        // the setting.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        View sliderView = pager.findViewById(R.id.brightness_view);
        tile(2).performClick();
        // The slider takes the grid's place, with the grid INVISIBLE and the slider VISIBLE, and
        // the slider view's second child switches them back.
        assertEquals(View.INVISIBLE, grid.getVisibility());
        assertEquals(View.VISIBLE, sliderView.getVisibility());
        SeekBar slider = (SeekBar) ((ViewGroup) sliderView).getChildAt(0);
        assertEquals(120, slider.getProgress());

        slider.setProgress(200);
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        ((ViewGroup) sliderView).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.INVISIBLE, sliderView.getVisibility());
    }

    /**
     * Taps or long-presses a tile, waits 500 ms, checks that the panel closed to a single overlay
     * child and returns the activity the tap started, or null if none.
     */
    private Intent tapAndClose(int position, boolean longPress) {
        if (longPress) {
            tile(position).performLongClick();
        } else {
            tile(position).performClick();
        }
        idle(500);
        assertEquals(1, overlay().getChildCount());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void shortcutsStartTheirScreenAndHideThePanel() throws Exception {
        // Positions 5, 7, 9 and 10 start a chooser, the data usage screen, system settings and
        // this app's main screen.
        assertEquals(Intent.ACTION_CHOOSER, tapAndClose(5, false).getAction());
        reopen();
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                tapAndClose(7, false).getComponent().getClassName());
        reopen();
        assertEquals(Settings.ACTION_SETTINGS, tapAndClose(9, false).getAction());
        reopen();
        assertEquals(MainActivity.class.getName(), tapAndClose(10, false).getComponent().getClassName());
    }

    @Test
    public void longPressOpensSystemSettings() throws Exception {
        // Long presses on positions 1, 4 and 8 open wifi network picking, bluetooth settings and
        // wireless settings.
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, tapAndClose(1, true).getAction());
        reopen();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, tapAndClose(4, true).getAction());
        reopen();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, tapAndClose(8, true).getAction());
    }

    @Test
    public void lockedKeyguardStartsNothing() {
        // With the keyguard in restricted input mode, none of these taps starts an activity, and
        // the apps tile does not turn the pager.
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        for (int position : new int[]{5, 7, 9, 10, 11}) {
            tile(position).performClick();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void appsTileTurnsToTheAppsPage() {
        // Position 11 turns the pager to page 1.
        tile(11).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void tileColoursFollowTheTheme() {
        // Theme 5 is the light panel with dark text, and the brightness round trip rebinds the
        // grid in the new colours for glyph and name alike.
        prefs().setTheme(5);
        tile(2).performClick();
        ((ViewGroup) pager.findViewById(R.id.brightness_view)).getChildAt(1).performClick();
        int dark = app.getColor(R.color.text_dark);
        assertEquals(dark, ((TextView) tile(0).findViewById(R.id.app_icon)).getCurrentTextColor());
        assertEquals(dark, ((TextView) tile(0).findViewById(R.id.app_name)).getCurrentTextColor());
    }
}
