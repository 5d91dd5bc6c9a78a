/*
 * Robolectric tests of MainActivity's help and donation dialogs. choose taps a main-screen button,
 * touches an option in the newest dialog and checks that the dialog closed. Results are read from
 * started activities, stored prefs and toasts.
 */
package com.jalrimex.launcher.sidebar;

import static com.jalrimex.launcher.sidebar.Sidebar.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.jalrimex.launcher.sidebar.activities.MainActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest {

    /**
     * The six amount options, in the order one, two, five, ten and twenty-five dollars, then the
     * small donation.
     */
    private static final int[] AMOUNTS = {R.id.oneDoller, R.id.twodollar, R.id.fivedollars, R.id.tendollar,
            R.id.twentyfivedollar, R.id.smalldonation};
    private final Application app = app();
    /**
     * setup takes the activity through create, start and resume, so its buttons are wired before
     * any test taps them.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Opens a dialog from its button, taps one of its options and tells that it closed. */
    private void choose(int button, int option) {
        main.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The option gets a down event and then an up event 50 ms later at (1, 1), a tap by touch
        // rather than performClick.
        dialog.findViewById(option).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        dialog.findViewById(option).dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void helpOptionsShowHelpOpenSettingsOrMail() {
        choose(R.id.help_button, R.id.cancle_faq);
        // Cancel only closes the dialog and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        choose(R.id.help_button, R.id.htu_gen);
        // General help opens an AlertDialog whose standard message view holds help_text.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.help_text), message.getText().toString());

        choose(R.id.help_button, R.id.xiomi_htu);
        // markMiDevice shows up as the isMi flag in the vmPref shared preferences.
        assertTrue(app.getSharedPreferences("vmPref", Context.MODE_PRIVATE).getBoolean("isMi", false));
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // Uri.fromParts gives package: followed by the package name.
        assertEquals("package:" + app.getPackageName(), details.getDataString());

        choose(R.id.help_button, R.id.ask_anything);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // One tap asks once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unpaidDonationsSaySoAndCancelCloses() {
        // Without a paid answer, every amount ends in the failure toast, and the count check shows
        // exactly one toast per tap.
        for (int amount : AMOUNTS) {
            choose(R.id.donate_button, amount);
            assertEquals(app.getString(R.string.donation_failed), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(AMOUNTS.length, ShadowToast.shownToastCount());
        choose(R.id.donate_button, R.id.cancle_doantion);
    }

    @Test
    public void eachAmountBuysItsOwnProduct() {
        // With paid answers, six taps give six different thanks messages because each names its
        // own product id, such as donation_5.
        BillingClient.answerPaidForTests(true);
        Set<String> thanks = new HashSet<>();
        for (int amount : AMOUNTS) {
            choose(R.id.donate_button, amount);
            thanks.add(ShadowToast.getTextOfLatestToast());
        }
        assertEquals(AMOUNTS.length, thanks.size());
        assertTrue(thanks.contains(app.getString(R.string.donation_thanks, "donation_5")));
    }
}
