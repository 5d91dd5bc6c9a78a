/*
 * Starts GurujiService when any broadcast arrives, unless the service's static flag already
 * reports it running. The flag is set right after the start request.
 */
package com.jalrimex.launcher.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalrimex.launcher.sidebar.services.GurujiService;

public class WakeUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("dekhtahu", "" + GurujiService.isRunning());

        if (!GurujiService.isRunning()) {
            context.startService(new Intent(context, GurujiService.class));
            // Set here, not by the service, so a second broadcast arriving before the service
            // starts does not request another start.
            GurujiService.setRunning(true);
        }

    }
}
