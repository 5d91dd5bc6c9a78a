/*
 * Names the two sidebar alignment values; AppPreferences.getAlignment returns 0, ALIGN_LEFT, when
 * none is saved.
 */
package com.jalrimex.launcher.sidebar.settings;

public class Constants {
	
	public static int ALIGN_LEFT=0;
	public static int ALIGN_RIGHT=1;
					
}
