/*
 * Robolectric tests of the favourites page, driven through the shared Sidebar helpers.
 * openFavourites installs launcher apps, stores the panel order, then enables and opens the
 * sidebar and waits for the favourites title. A pick goes from slot tap to the app selection page,
 * then to an app tile and the apply button, and back to favourites. The tests check both the grid
 * entries and the stored bestApps array.
 */
package com.jalrimex.launcher.sidebar;

import static com.jalrimex.launcher.sidebar.Sidebar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrimex.launcher.sidebar.models.AppInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private static final String NOTES = "com.example.notes";
    private static final String CAMERA = "com.example.camera";
    private static final String WIDGET = "com.example.widget";
    private final Application app = app();
    private GridView grid;

    /** Installs the given apps, each with a launcher activity, then opens the favourites page. */
    private void openFavourites(String... installed) throws Exception {
        // Each app gets an activity with a MAIN and LAUNCHER filter, so launcher queries list it.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (String pkg : installed) {
            ComponentName activity = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(activity);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(activity, launcher);
        }
        // Panel order 1 is the order under which the wait below expects the favourites title on
        // the opened pager.
        prefs().setPanels(1);
        enable();
        grid = (GridView) open().findViewById(R.id.app_grid);
        showing(R.string.fav_apps);
    }

    private void showing(int title) throws Exception {
        // Polls until the top title matches, since the page change does not land at once, then
        // idles once before the grid is read.
        TextView top = (TextView) overlay().findViewById(R.id.top_text);
        waitFor(() -> top.getText().toString().equals(app.getString(title)));
        idle(0);
    }

    private AppInfo entry(int position) {
        return (AppInfo) grid.getAdapter().getItem(position);
    }

    /**
     * Matches by adapter position and returns the child at that same index, which holds only while
     * the grid's first visible position is 0. null means no entry has the package.
     */
    private View tile(String pkg) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (entry(i).packageName.equals(pkg)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Ends with the favourites title showing again, so picks can follow one another.
     */
    private void pick(View slot, String pkg) throws Exception {
        slot.performClick();
        showing(R.string.app_selection);
        tile(pkg).performClick();
        overlay().findViewById(R.id.bottom_button_apply).performClick();
        showing(R.string.fav_apps);
    }

    @Test
    public void firstRunShowsAddPlaceholdersMirroredOnTheLeft() throws Exception {
        prefs().setAlignment(1);
        openFavourites();
        // The eight entries, all named Add, are the slots seeded on first run. Alignment 1 mirrors
        // both the grid and the title with a 180 degree Y rotation.
        assertEquals(8, grid.getCount());
        for (int i = 0; i < grid.getCount(); i++) {
            assertEquals(app.getString(R.string.Add), entry(i).name);
        }
        assertEquals(180f, grid.getRotationY(), 0f);
        assertEquals(180f, overlay().findViewById(R.id.top_text).getRotationY(), 0f);
    }

    @Test
    public void tappingAFavouriteLaunchesItAndHidesThePanel() throws Exception {
        // An installed favourite without a launcher activity starts nothing.
        PackageInfo widget = new PackageInfo();
        widget.packageName = WIDGET;
        widget.applicationInfo = new ApplicationInfo();
        widget.applicationInfo.packageName = WIDGET;
        shadowOf(app.getPackageManager()).installPackage(widget);
        // WIDGET is installed with no activity, while openFavourites gives NOTES a launcher
        // activity, so the stored pair covers both cases.
        prefs().saveStringArray(new String[]{NOTES, WIDGET}, "bestApps");
        openFavourites(NOTES);
        tile(NOTES).performClick();
        assertEquals(NOTES, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // After the 500 ms wait the overlay is back to a single child, so the panel has closed.
        idle(500);
        assertEquals(1, overlay().getChildCount());

        // The panel is opened again because the first tap closed it, and the second tap shows that
        // even a tap that starts nothing closes it.
        grid = (GridView) open().findViewById(R.id.app_grid);
        showing(R.string.fav_apps);
        tile(WIDGET).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(500);
        assertEquals(1, overlay().getChildCount());
    }

    @Test
    public void anEmptySlotIsFilledFromTheInstalledApps() throws Exception {
        openFavourites(NOTES);
        // Child 2 is an empty slot, and the pick fills index 2 both in prefs and in the grid.
        pick(grid.getChildAt(2), NOTES);
        assertEquals(NOTES, prefs().loadStringArray("bestApps")[2]);
        assertEquals(NOTES, entry(2).packageName);
    }

    @Test
    public void longPressReplacesAFavourite() throws Exception {
        // The two-entry array stays at two entries, so after the replacement it reads CAMERA and
        // then an empty string.
        prefs().saveStringArray(new String[]{NOTES, ""}, "bestApps");
        openFavourites(NOTES, CAMERA);
        tile(NOTES).performLongClick();
        idle(0);
        // A long press marks the tile for replacement by showing its replace icon.
        assertEquals(View.VISIBLE, tile(NOTES).findViewById(R.id.replace_icon).getVisibility());
        pick(tile(NOTES), CAMERA);
        assertEquals(Arrays.asList(CAMERA, ""), Arrays.asList(prefs().loadStringArray("bestApps")));
    }

    @Test
    public void crossCancelsTheSelection() throws Exception {
        openFavourites(NOTES, CAMERA);
        String[] before = prefs().loadStringArray("bestApps");
        grid.getChildAt(0).performClick();
        showing(R.string.app_selection);
        // Every launcher app is listed: the two installed and this one.
        assertEquals(3, grid.getCount());
        tile(NOTES).performClick();
        overlay().findViewById(R.id.bottom_button_cross).performClick();
        showing(R.string.fav_apps);
        // Choosing an app and then tapping the cross leaves the stored array unchanged and slot 0
        // still named Add.
        assertArrayEquals(before, prefs().loadStringArray("bestApps"));
        assertEquals(app.getString(R.string.Add), entry(0).name);
    }
}
