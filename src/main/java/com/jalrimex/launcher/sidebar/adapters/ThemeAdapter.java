/*
 * Shows each ThemeItem as a color swatch, with a selection marker visible only on the row at
 * selectedPosition. Callers set the list with setThemes and the choice with setSelectedPosition,
 * and both redraw the list.
 */
package com.jalrimex.launcher.sidebar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrimex.launcher.sidebar.R;
import com.jalrimex.launcher.sidebar.models.ThemeItem;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends BaseAdapter {

    private Context context = null;
    private List<ThemeItem> themes = new ArrayList<>();
    /**
     * -1 means nothing is selected, so no row shows the marker.
     */
    private int selectedPosition = -1;
    private LayoutInflater inflater = null;

    public ThemeAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * No range check; a value outside the list leaves every marker hidden.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setThemes(List<ThemeItem> themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = inflater.inflate(R.layout.theme_snippet, parent, false);

        // The item's color is a resource id resolved through resources, not a raw color.
        view.findViewById(R.id.theme).setBackgroundColor(context.getResources().getColor(themes.get(position).color));
        // Set on every bind, including recycled views, so a marker from an earlier position cannot
        // linger.
        view.findViewById(R.id.selection).setVisibility((selectedPosition == position) ? View.VISIBLE : View.GONE);

        return view;
    }
}
