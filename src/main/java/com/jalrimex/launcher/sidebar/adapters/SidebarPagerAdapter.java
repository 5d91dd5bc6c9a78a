/*
 * Supplies a two-page ViewPager of a quick settings page and an app selection page, ordered by the
 * saved panels preference: 0 puts quick settings first, and any other value puts it second. Each
 * page is built fresh in instantiateItem with the shared SidebarActions as its listener. The quick
 * settings page's controller is kept so that showTutorial, hideTutorial and getTutorialVisibility
 * can forward to it.
 */
package com.jalrimex.launcher.sidebar.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalrimex.launcher.sidebar.gesture.SidebarActions;
import com.jalrimex.launcher.sidebar.gesture.SidebarController;
import com.jalrimex.launcher.sidebar.settings.AppPreferences;
import com.jalrimex.launcher.sidebar.views.AppSelectionView;
import com.jalrimex.launcher.sidebar.views.QuickSettingsView;

public class SidebarPagerAdapter extends PagerAdapter {

	private Context context;
	private SidebarActions actions = null;
	/**
	 * Null until a quick settings page is built, and replaced each time that page is rebuilt.
	 */
	private SidebarController controller = null;

	public SidebarPagerAdapter(Context context, SidebarActions actions) {
		this.context = context;
		this.actions = actions;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager destroy and recreate every page on
		// notifyDataSetChanged, which is how a changed panels order takes effect.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FrameLayout layout = null;
		// Read on each page creation, so both pages follow the latest saved order.
		int panels = AppPreferences.getInstance().getPanels();

		switch (position) {
		case 0:
			if (panels == 0) {
				layout = new QuickSettingsView(context);
				((QuickSettingsView) layout).setListener(actions);
				// controller is taken only from the quick settings page, whichever position it lands
				// on.
				controller = ((QuickSettingsView) layout).getController();
			} else {
				layout = new AppSelectionView(context);
				((AppSelectionView) layout).setListener(actions);
			}
			break;

		case 1:
			if (panels == 0) {
				layout = new AppSelectionView(context);
				((AppSelectionView) layout).setListener(actions);
			} else {
				layout = new QuickSettingsView(context);
				((QuickSettingsView) layout).setListener(actions);
				controller = ((QuickSettingsView) layout).getController();
			}
			break;
		}

		// The page view is its own key object, which is why isViewFromObject compares by identity
		// and destroyItem removes the object directly.
		container.addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	// Handle Page Lifecycle
	public void showTutorial() {
		// Before a quick settings page exists, this and hideTutorial do nothing.
		if (controller != null)
			controller.onStart();
	}

	public void hideTutorial() {
		if (controller != null)
			controller.onStop();
	}

	public int getTutorialVisibility() {
		// Returns View.GONE until a quick settings page has been created.
		return (controller != null) ? controller.getState() : View.GONE;
	}
}
