/*
 * Stand-in for the Answers event-reporting kit, which no registry here serves. A custom event is
 * written to the device log by its name instead of being sent.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.getName());
    }
}
