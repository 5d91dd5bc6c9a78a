/*
 * Application subclass that starts Crashlytics through Fabric when the process starts, before
 * activities, services or receivers are created.
 */
package com.jalrimex.launcher.sidebar;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class GedgeGuruji extends Application {

	@Override
	public void onCreate() {

		super.onCreate();
		Fabric.with(this, new Crashlytics());

	}

}
