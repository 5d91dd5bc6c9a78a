/*
 * Turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into home-key and recent-apps callbacks by reading
 * the broadcast's "reason" extra. setListener must be called before startListening, because it
 * creates the receiver; until then, startListening and stopListening do nothing. The filter gets
 * priority 1000 in the constructor.
 */
package com.jalrimex.launcher.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HardwareKeyWatcher {
	public interface KeyWatcherListener {

		void onHomeKey();

		void onRecentApps();

	}

	class SystemDialogReceiver extends BroadcastReceiver {

		final String reasonKey = "reason";
		final String recentAppsValue = "recentapps";
		final String homeKeyValue = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(reasonKey);

				if (reason != null) {
					Log.e("HardwareKeyWatcher", "action:" + action + ",reason:" + reason);

					if (listener != null) {

						if (reason.equals(homeKeyValue)) {
							listener.onHomeKey();

						} else if (reason.equals(recentAppsValue)) {
							listener.onRecentApps();
						}

					}
				}
			}
		}
	}

	private KeyWatcherListener listener;
	private SystemDialogReceiver receiver;
	private IntentFilter filter;
	private Context context;

	public HardwareKeyWatcher(Context context) {

		this.context = context;
		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.setPriority(1000);

	}

	public void startListening() {

		if (receiver != null) {
			context.registerReceiver(receiver, filter);

		}
	}

	public void setListener(KeyWatcherListener l) {
		this.listener = l;
		receiver = new SystemDialogReceiver();
	}

	public void stopListening() {

		// Call this only after startListening; unregistering a receiver that was never registered
		// makes Android throw IllegalArgumentException.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

}
