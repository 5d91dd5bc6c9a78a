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

/**
 * Two-page pager holding the quick settings page and the app selection page, ordered by the
 * "panels" preference.
 */
public class SidebarPagerAdapter extends PagerAdapter {

	private Context context;
	private SidebarActions controller = null;
	private SidebarController handler = null;

	public SidebarPagerAdapter(Context cont, SidebarActions act) {
		context = cont;
		controller = act;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a changed
		// panel order shows without recreating the adapter.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FrameLayout layout = null;
		int panels = AppPreferences.getInstance().getPanels();

		switch (position) {
		case 0:
			// A "panels" value of 0 puts quick settings first; any other value puts app selection
			// first.
			if (panels == 0) {
				layout = new QuickSettingsView(context);
				((QuickSettingsView) layout).setListner(controller);
				// handler is taken only from the quick settings page, whichever position it lands
				// on.
				handler = ((QuickSettingsView) layout).getListener();
			} else {
				layout = new AppSelectionView(context);
				((AppSelectionView) layout).setListner(controller);
			}
			break;

		case 1:
			if (panels == 0) {
				layout = new AppSelectionView(context);
				((AppSelectionView) layout).setListner(controller);
			} else {
				layout = new QuickSettingsView(context);
				((QuickSettingsView) layout).setListner(controller);
				handler = ((QuickSettingsView) layout).getListener();
			}
			break;
		}

		// getCount is 2, so position is only ever 0 or 1 and layout is set here.
		container.addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity check is enough.
		return (view == object);
	}

	// Handle Page Lifecycle
	public void showTutorial() {
		if (handler != null)
			handler.onStart();
	}

	public void hideTutorial() {
		if (handler != null)
			handler.onStop();
	}

	public int getTutorialVisibility() {
		// Returns 8 until a quick settings page has been created.
		return (handler != null) ? handler.getState() : 8;
	}
}
