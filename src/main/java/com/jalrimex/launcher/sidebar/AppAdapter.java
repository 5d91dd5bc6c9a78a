/*
 * Binds a list of AppInfo entries to recycled row views, with a dark background on the selected
 * row and, in edit mode, a replace icon on each row. Each row stores its position as a tag, and
 * the adapter is the row's click and long-click handler, so a tap is turned back into a position
 * and passed to the AppClickListener. setItems, setEditMode and setSelected each change adapter
 * state and then call notifyDataSetChanged to redraw. Click handlers are attached only while the
 * keyguard is not in restricted input mode.
 */
package com.jalrimex.launcher.sidebar;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrimex.launcher.sidebar.models.AppInfo;
import com.jalrimex.launcher.sidebar.views.AppSelectionView;
import com.jalrimex.launcher.sidebar.views.IconTextView;

import java.util.ArrayList;

public class AppAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
	public static interface AppClickListener {

		public void onItemClicked(int position);

		public void onItemLongClicked(int position);

	}

	public static boolean editingEnabled = false;

	private ArrayList<AppInfo> items = new ArrayList<AppInfo>();
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * -1 means no row is selected; getSelectedPackage indexes items directly, so calling it while
	 * this is -1 throws IndexOutOfBoundsException.
	 */
	private int selected = -1;
	private boolean editMode = false;
	private IconTextView replaceIcon = null;
	private KeyguardManager keyguard = null;
	private AppClickListener listener = null;

	public AppAdapter(Context context, AppClickListener l) {
		this.context = context;
		this.listener = l;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public String getSelectedPackage() {
		return items.get(selected).packageName;
	}

	public String getPackageNameAt(int id) {
		return items.get(id).packageName;
	}

	public void setItems(ArrayList<AppInfo> list) {
		// The caller's list is kept as given, with no copy, so later changes to that list show up
		// on the next redraw.
		items = list;
		notifyDataSetChanged();
	}

	public void setEditMode(boolean edit) {
		editMode = edit;
		notifyDataSetChanged();
	}

	public void setSelected(int position) {
		selected = position;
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {

		if (view == null) {
			view = inflater.inflate(R.layout.snippt_app, group, false);
		}

		keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

		replaceIcon = (IconTextView) view.findViewById(R.id.replace_icon);

		ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
		TextView name = (TextView) view.findViewById(R.id.app_name);

		icon.setImageDrawable(items.get(position).icon);
		name.setText(items.get(position).name);

		// The selected row gets a mostly opaque black background; every other row gets a fully
		// transparent one, which clears the highlight on recycled views.
		view.setBackgroundColor(Color.parseColor(selected == position ? "#d1000000" : "#00000000"));
		// The tag is set again on each bind because views are recycled, so onClick and onLongClick
		// always read this row's current position.
		view.setTag(position);

		if (editMode) {

			// This shared static field is overwritten for each row bound in edit mode, so
			// afterwards it holds the package of the last row drawn.
			AppSelectionView.selectedPackage = getPackageNameAt(position);

			if (!AppSelectionView.selectedPackage.equals("")) {

				replaceIcon.setVisibility(View.VISIBLE);

			} else {
				replaceIcon.setVisibility(View.GONE);
			}

		} else {
			replaceIcon.setVisibility(View.GONE);
		}

		// Clicks are only enabled while the device is unlocked
		if (!keyguard.inKeyguardRestrictedInputMode()) {
			view.setOnClickListener(this);
			view.setOnLongClickListener(this);

		}

		return view;
	}

	@Override
	public void onClick(View view) {

		if (view != null) {
			// Reverses the tag set in getView; for example, the row bound at position 3 has tag 3
			// and reports onItemClicked(3).
			int position = Integer.parseInt(view.getTag().toString());

			if (listener != null) {
				listener.onItemClicked(position);
			}
		}
	}

	@Override
	public boolean onLongClick(View view) {

		int position = Integer.parseInt(view.getTag().toString());

		if (listener != null) {
			listener.onItemLongClicked(position);
		}

		// Returning true consumes the long press, so Android does not also send a normal click for
		// the same touch.
		return true;
	}
}
