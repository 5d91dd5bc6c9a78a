package com.jalrimex.launcher.sidebar;

import a.a.a.a.c;

import android.app.Application;

public class GedgeGuruji extends Application {

	@Override
	public void onCreate() {

		super.onCreate();
		// Runs once per process, after super.onCreate, with this application instance.
		c.a(this, new com.a.a.a_2());

	}

}
