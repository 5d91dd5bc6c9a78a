/*
 * Binds a list of ShortcutItem tiles into themed icon-and-label views and turns taps on them into
 * device toggles or listener callbacks. Each view carries its position as its tag, and onClick
 * reads it back. onClick then records the glyph the tile showed, changes the matching device
 * setting through DeviceToggles, and calls setSelectedPosition, which asks the item for the new
 * glyph and redraws. getView shows that stored glyph only on the selected tile and draws every
 * other tile from the device state for its position. Clicks on positions 2, 5, 7, 9, 10 and 11,
 * and long presses on 1, 4 and 8, go to the ActionListener instead.
 */
package com.jalrimex.launcher.sidebar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.jalrimex.launcher.sidebar.R;
import com.jalrimex.launcher.sidebar.models.ShortcutItem;
import com.jalrimex.launcher.sidebar.settings.AppPreferences;
import com.jalrimex.launcher.sidebar.theme.ColorSelector;
import com.jalrimex.launcher.sidebar.controls.DeviceToggles;
import com.jalrimex.launcher.sidebar.views.IconTextView;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class QuickSettingsAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Starts empty, so getCount returns 0 until setItems is called.
	 */
	private List<ShortcutItem> items = new ArrayList<>();
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * -1 means no tile has been toggled yet, so getView draws every tile from device state.
	 */
	private int selectedPosition = -1;
	/**
	 * Glyph the tapped tile showed, and the one its toggle gives, worked out once per toggle.
	 */
	private CharSequence tappedIcon = null;
	private int toggledIcon = 0;
	/**
	 * May be null; every callback path checks it, so with no listener those tiles only log their
	 * event.
	 */
	private ActionListener listener = null;

	/**
	 * Callbacks for the tiles the adapter does not toggle itself: click methods serve positions 2,
	 * 5, 7, 9, 10 and 11, and long-click methods serve positions 1, 4 and 8.
	 */
	public interface ActionListener {
		
		//Click Actions
		void onBrightnessClick();
		
		void onAppSharingClick();
		
		void onMobileDataClick();
		
		void onSystemSettingsClick();
		
		void onAppSettingsClick();
		
		void onAppsClick();
		
		//Long-Click Actions
		void onWifiLongClick();

		void onBluetoothLongClick();

		void onHotspotLongClick();
	}

	public QuickSettingsAdapter(Context context, ActionListener listener) {
		this.context = context;
		this.listener = listener;
		// Fetched once and reused by getView for every newly inflated row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Reads the saved theme on every call, so a theme change shows on the next redraw without
	 * rebuilding the adapter; the result is a color resource id, not a color value.
	 */
	private int getThemeColor() {
		int theme = AppPreferences.getInstance().getTheme();
		return new ColorSelector(true).getTheme(theme).textColor;
	}

	/**
	 * Must run after the device state has changed and after tappedIcon is set, since the item
	 * derives the new glyph from them; a position outside items throws.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		toggledIcon = items.get(position).getToggledIcon(tappedIcon, context, position);
		notifyDataSetChanged();
	}

	public void setItems(List<ShortcutItem> items) {
		// Keeps the caller's list itself rather than a copy, so later edits to that list show only
		// after another notify.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable across setItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Fabric.with(context, new Crashlytics(), new Answers());
		View view = convertView;
		// Recycled views are reused, and every field is reset below, so nothing from an earlier
		// position stays on screen.
		if (view == null)
			view = inflater.inflate(R.layout.snippt_notification_icon, parent, false);

		IconTextView icon = (IconTextView) view.findViewById(R.id.app_icon);
		TextView text = (TextView) view.findViewById(R.id.app_name);

		// Change color as per theme
		int resourceId = getThemeColor();
		icon.setTextColor(context.getResources().getColor(resourceId));
		text.setTextColor(context.getResources().getColor(resourceId));

		// Only the last toggled tile keeps the glyph its toggle gave; the others are drawn from the
		// live device state for their position.
		icon.setText((selectedPosition != -1 && position == selectedPosition)
				? toggledIcon : items.get(position).getIcon(DeviceToggles.getToggleState(context, position), position));
		text.setText(items.get(position).title);
		// The tag holds the position so the shared handlers can tell tiles apart; onClick and
		// onLongClick parse it back.
		view.setTag(position);
		// The adapter is the listener for every row, so all tile actions go through one switch.
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);

		return view;
	}

	@Override
	public void onClick(View view) {
		int position = Integer.parseInt(view.getTag().toString());
		// Captured before the toggle so setSelectedPosition can derive the next glyph from what
		// the tile showed; tapping position 0 stores its current glyph, toggles the torch, then
		// asks item 0 for its toggled glyph.
		tappedIcon = ((TextView) view.findViewById(R.id.app_icon)).getText();
		// Each position is tied to one fixed action, so the list given to setItems has to hold the
		// tiles in this order.
		switch (position) {

		case 0:	//Torch
			Answers.getInstance().logCustom(new CustomEvent("torch"));
			DeviceToggles.toggleTorch(context);
			setSelectedPosition(0);
			break;

		case 1:	//Wifi
			Answers.getInstance().logCustom(new CustomEvent("wifi"));
			DeviceToggles.toggleWifi(context);
			setSelectedPosition(1);
			break;

		// Tiles that defer to the listener skip setSelectedPosition, so the last toggled tile
		// keeps its stored glyph.
		case 2:	//Brightness
			Answers.getInstance().logCustom(new CustomEvent("brightness"));
			if (listener != null)
				listener.onBrightnessClick();
			break;

		case 3:	//Orientation
			Answers.getInstance().logCustom(new CustomEvent("orientation"));
			DeviceToggles.toggleAutoRotate(context);
			setSelectedPosition(3);
			break;

		case 4:	//Bluetooth
			Answers.getInstance().logCustom(new CustomEvent("bluetooth"));
			DeviceToggles.toggleBluetooth();
			setSelectedPosition(4);
			break;

		case 5:	//App Sharing
			Answers.getInstance().logCustom(new CustomEvent("app sharing"));
			if (listener != null)
				listener.onAppSharingClick();
			break;

		case 6:	//Volume
			Answers.getInstance().logCustom(new CustomEvent("volume"));
			DeviceToggles.cycleRingerMode(context);
			setSelectedPosition(6);
			break;

		case 7:	//Mobile Data
			Answers.getInstance().logCustom(new CustomEvent("mobile data"));
			if (listener != null)
				listener.onMobileDataClick();
			break;

		case 8:	//Hotspot
			Answers.getInstance().logCustom(new CustomEvent("hotspot"));
			DeviceToggles.toggleHotspot(context);
			setSelectedPosition(8);
			break;

		case 9:	//System Settings
			Answers.getInstance().logCustom(new CustomEvent("system settings"));
			if (listener != null)
				listener.onSystemSettingsClick();
			break;

		case 10: //App Settings
			Answers.getInstance().logCustom(new CustomEvent("app settings"));
			if (listener != null)
				listener.onAppSettingsClick();
			break;

		case 11: //Apps List
			Answers.getInstance().logCustom(new CustomEvent("apps"));
			if (listener != null)
				listener.onAppsClick();
			break;

		// Positions above 11 do nothing.
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		int position = Integer.parseInt(view.getTag().toString());
		switch (position) {

		case 1:	//Wifi
			if (listener != null)
				listener.onWifiLongClick();
			break;

		case 4:	//Bluetooth
			if (listener != null)
				listener.onBluetoothLongClick();
			break;

		case 8:	//Hotspot
			if (listener != null)
				listener.onHotspotLongClick();
			break;

		default:
			break;
		}

		// Returning true consumes every long press, even on tiles with no long-click action, so a
		// long press never also fires onClick.
		return true;
	}
}
