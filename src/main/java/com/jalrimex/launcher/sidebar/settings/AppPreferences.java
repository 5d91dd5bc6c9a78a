/*
 * Single process-wide holder of the sidebar's settings in a private SharedPreferences file, with
 * each setting under its own key and a default returned when unset. init must run before any
 * getter or setter, since they all dereference prefs; isNotInitialized lets callers check. The
 * single-value setters write with apply, and they and the getters hold lock. The string-array
 * helpers write with commit and take no lock.
 */
package com.jalrimex.launcher.sidebar.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

	/**
	 * Created at class load, but prefs stays null until init.
	 */
	private static AppPreferences instance = new AppPreferences();
	private SharedPreferences prefs = null;

	private final Object lock = new Object();

	public static AppPreferences getInstance() {
		return instance;
	}

	public static void init(Context context) {
		// Calling init again replaces prefs with one from the new context, using the same file
		// name.
		instance.prefs = context.getSharedPreferences("vmPref", Context.MODE_PRIVATE);
	}

	public void setPanelVisibility(float visibility) {
		synchronized (lock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putFloat("visibility", visibility);
			// apply writes in the background and reports nothing, so these setters give callers no
			// success flag, unlike saveStringArray.
			editor.apply();
		}
	}

	public void setAlignment(int alignment) {
		synchronized (lock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("alignment", alignment);
			editor.apply();
		}
	}

	public void setTransparency(boolean isTransparency) {
		synchronized (lock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isTransparency", isTransparency);
			editor.apply();
		}
	}

	// Save array in sharedPreferences
	public boolean saveStringArray(String[] array, String arrayName) {
		// Stored as a size key plus one key per element: name "apps" with two entries writes
		// apps_size=2, apps_0 and apps_1. A later shorter array leaves the old higher keys in
		// place, but loading reads only up to the size.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(arrayName + "_size", array.length);
		for (int i = 0; i < array.length; i++) {
			editor.putString(arrayName + "_" + i, array[i]);
		}
		// commit writes before returning and reports whether it succeeded.
		return editor.commit();
	}

	// load array from prefs by key
	public String[] loadStringArray(String arrayName) {
		// A missing size gives an empty array, and a missing element loads as null.
		int size = prefs.getInt(arrayName + "_size", 0);
		String[] array = new String[size];
		for (int i = 0; i < size; i++)
			array[i] = prefs.getString(arrayName + "_" + i, null);
		return array;
	}

	public void setTheme(int index) {
		synchronized (lock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("theme", index);
			editor.apply();
		}
	}

	public void setBeautify(boolean beautify) {
		synchronized (lock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isbeautify", beautify);
			editor.apply();
		}
	}

	public boolean isNotInitialized() {
		// Checks the shared instance rather than this.
		return (instance.prefs == null);
	}

	public int getAlignment() {
		synchronized (lock) {
			// Defaults to 0, the same value as Constants.ALIGN_LEFT.
			return prefs.getInt("alignment", 0);
		}
	}

	public void setVibrate(boolean isVibrate) {
		synchronized (lock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isVibrate", isVibrate);
			editor.apply();
		}
	}

	public void setPosition(int position) {
		synchronized (lock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("position", position);
			editor.apply();
		}
	}

	public int getTheme() {
		synchronized (lock) {
			return prefs.getInt("theme", 0);
		}
	}

	public void setSeekbar(int progress) {
		synchronized (lock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("seekbar", progress);
			editor.apply();
		}
	}

	public void setPanels(int panels) {
		synchronized (lock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("panels", panels);
			editor.apply();
		}
	}

	public boolean isTransparent() {
		synchronized (lock) {
			// Defaults to true, unlike the other boolean flags here, which default to false.
			return prefs.getBoolean("isTransparency", true);
		}
	}

	public void markSwipeTutorialShown() {
		synchronized (lock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isSwipeTute", true);
			editor.apply();
		}
	}

	public boolean isSwipeTutorialShown() {
		synchronized (lock) {
			return prefs.getBoolean("isSwipeTute", false);
		}
	}

	public boolean isFirstSwipe() {
		synchronized (lock) {
			return prefs.getBoolean("isFirstSwipe", false);
		}
	}

	public void markMiDevice() {
		synchronized (lock) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isMi", true);
			editor.apply();
		}
	}

	public int getPosition() {
		synchronized (lock) {
			return prefs.getInt("position", 0);
		}
	}

	public int getSeekbar() {
		synchronized (lock) {
			return prefs.getInt("seekbar", 43);
		}
	}

	public boolean isBeautify() {
		synchronized (lock) {
			return prefs.getBoolean("isbeautify", false);
		}
	}

	public boolean isVibrate() {
		synchronized (lock) {
			return prefs.getBoolean("isVibrate", false);
		}
	}

	public int getPanels() {
		synchronized (lock) {
			return prefs.getInt("panels", 0);
		}
	}

	public float getPanelVisibility() {
		synchronized (lock) {
			// Defaults to 1.0f until setPanelVisibility is called.
			return prefs.getFloat("visibility", 1.0f);
		}
	}
}
