/*
 * Checks that the app's launcher entry opens the main screen. The launch intent comes from the
 * package manager, and its activity class is loaded by name and started with that intent. The test
 * expects MainActivity with its four buttons shown.
 */
package com.jalrimex.launcher.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import com.jalrimex.launcher.sidebar.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntentOpensTheMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher entry names a class that is not an
        // Activity.
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();

        assertEquals(MainActivity.class, activity.getClass());
        for (int id : new int[]{R.id.enable_switch, R.id.settings_button, R.id.help_button, R.id.donate_button}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }
}
