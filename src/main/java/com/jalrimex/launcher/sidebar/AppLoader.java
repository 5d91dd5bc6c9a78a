/*
 * Builds AppInfo lists from the PackageManager, either for every activity that answers the main
 * launcher intent or for a given array of package names. For named packages the output keeps the
 * input order and length: a name that is not installed becomes an "Add" placeholder at that index.
 * For example, three names with the second missing give app, Add, app.
 */
package com.jalrimex.launcher.sidebar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;

import com.jalrimex.launcher.sidebar.models.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppLoader {

	private Context context = null;

	public AppLoader(Context context) {
		this.context = context;
	}

	public ArrayList<AppInfo> loadInstalledApps() {

		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		PackageManager manager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);

		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// With flags 0, one ResolveInfo is returned per launcher activity, so a package with two
		// launcher activities yields two entries.
		List<ResolveInfo> resolves = manager.queryIntentActivities(intent, 0);

		for (ResolveInfo info : resolves) {

			AppInfo appInfo = new AppInfo();
			appInfo.name = info.loadLabel(manager).toString();
			appInfo.packageName = info.activityInfo.packageName;
			appInfo.icon = info.activityInfo.loadIcon(manager);
			apps.add(appInfo);
		}

		return apps;
	}

	public ArrayList<AppInfo> loadPackages(String[] packagesNames) {

		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

		AppInfo info = null;
		PackageInfo packageInfo = null;
		ArrayList<PackageInfo> packages = new ArrayList<PackageInfo>();

		for (int i = 0; i < packagesNames.length; i++) {

			try {

				packageInfo = context.getPackageManager().getPackageInfo(packagesNames[i], 0);

				info = new AppInfo();
				info.name = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
				info.packageName = packageInfo.packageName;
				info.versionName = packageInfo.versionName;
				info.versionCode = packageInfo.versionCode;
				info.icon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
				apps.add(info);

			}

			catch (NameNotFoundException e) {

				// Missing package: show an "Add" placeholder instead
				info = new AppInfo();
				info.name = context.getResources().getString(R.string.Add);
				info.icon = context.getResources().getDrawable(R.drawable.add_button);
				apps.add(info);

			}

		}

		return apps;
	}

}
