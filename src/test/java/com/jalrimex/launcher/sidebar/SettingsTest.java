/*
 * Robolectric tests of SettingsActivity, where each control must store its pref and, while the
 * sidebar runs, change the live service or panel. Service starts and stops are read from
 * Robolectric's recorded queues, which drain empties after setup. A recorded start creates no
 * service, so startSidebar builds and starts GurujiService the way the system would and assigns it
 * to the shared service field. The order and timing of each stop and start are checked step by
 * step, including the 100 ms delay in beautify mode.
 */
package com.jalrimex.launcher.sidebar;

import static com.jalrimex.launcher.sidebar.Sidebar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.jalrimex.launcher.sidebar.activities.MainActivity;
import com.jalrimex.launcher.sidebar.activities.SettingsActivity;
import com.jalrimex.launcher.sidebar.activities.ThemePickerDialog;
import com.jalrimex.launcher.sidebar.services.CornerService;
import com.jalrimex.launcher.sidebar.services.GurujiService;
import com.jalrimex.launcher.sidebar.views.AppSelectionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = app();
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;

    /**
     * setup takes the activity through create, start and resume. The drain then drops the starts
     * and stops recorded while the side spinner took its first selection.
     */
    private void openSettings() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = controller.get();
        idle(0);
        drain();
    }

    /** Forgets the recorded starts and stops, as the side spinner's first selection restarts the service. */
    private void drain() {
        // The empty body is intended: each pass of the condition pulls one entry, and because of
        // || a stopped entry is read only once no start remains, so the loop ends with both queues
        // empty.
        while (nextStarted() != null || nextStopped() != null) {
        }
    }

    /**
     * An unchecked cast to whatever view type the caller assigns the result to.
     */
    private <T extends View> T view(int id) {
        return (T) settings.findViewById(id);
    }

    private String nextStarted() {
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    private String nextStopped() {
        Intent stopped = shadowOf(app).getNextStoppedService();
        return stopped == null ? null : stopped.getComponent().getClassName();
    }

    /** The system creates the started service. */
    private void startSidebar() {
        // startCommand(0, 1) passes no flags and a start id of 1.
        service = Robolectric.buildService(GurujiService.class, new Intent(app, GurujiService.class)).create().startCommand(0, 1);
        idle(0);
    }

    @Test
    public void panelOrderIsStoredAndUsedByTheNextPanel() throws Exception {
        openSettings();
        ((Spinner) view(R.id.spinner_pannel)).setSelection(1);
        idle(0);
        // Panel order 1 is stored, and the next opened pager starts with the AppSelectionView
        // page.
        assertEquals(1, prefs().getPanels());
        enable();
        assertTrue(open().getChildAt(0) instanceof AppSelectionView);
    }

    @Test
    public void sideIsStoredAndRestartsTheSidebarOnThatSide() {
        enable();
        openSettings();
        ((Spinner) view(R.id.spinner)).setSelection(1);
        idle(0);
        // Side 1 is left. The service is stopped and started straight away, a toast names the
        // side, and a fresh service places the overlay with LEFT gravity.
        assertEquals(1, prefs().getAlignment());
        assertEquals(GurujiService.class.getName(), nextStopped());
        assertEquals(GurujiService.class.getName(), nextStarted());
        assertEquals(app.getString(R.string.left) + app.getString(R.string.selected), ShadowToast.getTextOfLatestToast());
        service.destroy();
        startSidebar();
        assertEquals(Gravity.LEFT, ((WindowManager.LayoutParams) overlay().getLayoutParams()).gravity);

        // In beautify mode the start follows 100 ms after the stop.
        drain();
        prefs().setBeautify(true);
        ((Spinner) view(R.id.spinner)).setSelection(0);
        assertEquals(GurujiService.class.getName(), nextStopped());
        assertNull(nextStarted());
        service.destroy();
        idle(100);
        assertEquals(GurujiService.class.getName(), nextStarted());
        assertTrue(prefs().isBeautify());
    }

    @Test
    public void switchesStoreTheirPrefsAndHideTheLiveHandle() {
        enable();
        openSettings();
        // Each click flips its switch from its starting value: transparency ends off and vibration
        // on, while the visibility switch sets panel visibility and the live handle's alpha to 0,
        // and a second click brings the alpha back to 1.
        view(R.id.switch2).performClick();
        view(R.id.vibration).performClick();
        view(R.id.visibility).performClick();
        assertFalse(prefs().isTransparent());
        assertTrue(prefs().isVibrate());
        assertEquals(0f, prefs().getPanelVisibility(), 0f);
        assertEquals(0f, handle().getAlpha(), 0f);
        view(R.id.visibility).performClick();
        assertEquals(1f, handle().getAlpha(), 0f);
    }

    @Test
    public void beautifyRestartsTheSidebarWithTheCornerService() {
        enable();
        openSettings();
        // Checking beauty stops the sidebar and starts it again 100 ms after it is destroyed, and
        // the restarted service then starts CornerService.
        view(R.id.beauty).performClick();
        assertEquals(GurujiService.class.getName(), nextStopped());
        service.destroy();
        idle(100);
        assertEquals(GurujiService.class.getName(), nextStarted());
        assertTrue(prefs().isBeautify());
        startSidebar();
        assertEquals(CornerService.class.getName(), nextStarted());
        drain();

        // Unchecking beauty stops and starts the sidebar with no delay.
        view(R.id.beauty).performClick();
        assertFalse(prefs().isBeautify());
        assertEquals(GurujiService.class.getName(), nextStopped());
        assertEquals(GurujiService.class.getName(), nextStarted());

        // Without the running sidebar, checking beauty only stores it.
        service.destroy();
        drain();
        // With the service destroyed, the click only stores the pref and starts nothing.
        view(R.id.beauty).performClick();
        assertTrue(prefs().isBeautify());
        assertNull(nextStarted());
    }

    @Test
    public void handlePositionIsStoredAndMovesTheLiveHandle() {
        enable();
        openSettings();
        ((SeekBar) view(R.id.adjustbar)).setProgress(60);
        // Progress 60 is stored and the live overlay moves. The expected y is written as integer
        // arithmetic, where 470 / 100 truncates to 4, giving 40.
        assertEquals(60, prefs().getSeekbar());
        assertEquals(470 / 100 * 10, ((WindowManager.LayoutParams) overlay().getLayoutParams()).y);
    }

    /**
     * Opens the theme picker, checks that it lists six swatches, one per ColorSelector theme, and
     * clicks the given swatch by position and id.
     */
    private ThemePickerDialog pickTheme(int swatch) {
        view(R.id.changecolor).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView swatches = (GridView) picker.findViewById(R.id.colorview);
        assertEquals(6, swatches.getCount());
        swatches.performItemClick(null, swatch, swatch);
        return (ThemePickerDialog) picker;
    }

    @Test
    public void themePickerStoresTheThemeAndRecoloursThePanel() throws Exception {
        enable();
        openSettings();
        // Swatch 5 followed by the enable button closes the picker, stores theme 5 and shows that
        // theme's translucent colour, since transparency is on in this setup.
        ThemePickerDialog picker = pickTheme(5);
        picker.findViewById(R.id.enable).performClick();
        assertFalse(picker.isShowing());
        assertEquals(5, prefs().getTheme());
        assertEquals(app.getColor(R.color.theme_light_translucent),
                ((ColorDrawable) view(R.id.currentTheme).getBackground()).getColor());

        // Cancel after picking swatch 1 closes the picker and keeps theme 5.
        picker = pickTheme(1);
        picker.findViewById(R.id.cancel).performClick();
        assertFalse(picker.isShowing());
        assertEquals(5, prefs().getTheme());

        // The next panel uses the stored theme, with a translucent light background and dark tile
        // text.
        ViewPager pager = open();
        assertEquals(app.getColor(R.color.theme_light_translucent), ((ColorDrawable) pager.getBackground()).getColor());
        GridView tiles = (GridView) pager.findViewById(R.id.notification_grid);
        assertEquals(app.getColor(R.color.text_dark),
                ((TextView) tiles.getChildAt(0).findViewById(R.id.app_name)).getCurrentTextColor());
    }

    @Test
    public void themePickerNeedsTheRunningSidebar() {
        openSettings();
        // With no running sidebar the picker does not open, and a toast asks for the swipe to be
        // enabled again.
        view(R.id.changecolor).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.enable_swipe_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensTheMainScreen() {
        openSettings();
        // Back opens MainActivity and finishes the settings screen.
        settings.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void resumeShowsTheStoredPrefs() {
        openSettings();
        prefs().setPanels(1);
        prefs().setTransparency(false);
        prefs().setVibrate(true);
        prefs().setSeekbar(70);
        prefs().setPanelVisibility(0);
        // Prefs changed behind the open screen reach the controls on pause and resume. Panel
        // visibility 0 shows as a checked visibility switch, and the side spinner stays at 0.
        controller.pause().resume();
        assertEquals(1, ((Spinner) view(R.id.spinner_pannel)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) view(R.id.spinner)).getSelectedItemPosition());
        assertFalse(((Switch) view(R.id.switch2)).isChecked());
        assertTrue(((Switch) view(R.id.vibration)).isChecked());
        assertTrue(((Switch) view(R.id.visibility)).isChecked());
        assertEquals(70, ((SeekBar) view(R.id.adjustbar)).getProgress());
    }
}
