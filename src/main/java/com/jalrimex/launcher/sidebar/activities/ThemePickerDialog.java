/*
 * Full-screen dialog that shows the themes from ColorSelector(true) in a grid and reports the
 * choice to a ThemePickerListener. Tapping a cell only marks it in the adapter. The enable button
 * passes the adapter's selected position to onColorSelected, and the cancel button calls
 * onCancelThemePicker. Neither path dismisses the dialog, so the listener must do it.
 */
package com.jalrimex.launcher.sidebar.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrimex.launcher.sidebar.R;
import com.jalrimex.launcher.sidebar.adapters.ThemeAdapter;
import com.jalrimex.launcher.sidebar.theme.ColorSelector;

public class ThemePickerDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ThemePickerListener listener = null;
    private GridView colorGrid = null;
    private ThemeAdapter colorAdapter = null;
    /**
     * Kept so onCreate can build the adapter with the caller's context.
     */
    private Context context = null;

    public ThemePickerDialog(Context context, ThemePickerListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.enable:
                // Sends whatever position the adapter holds as selected, which is its initial
                // value if no cell was tapped.
                listener.onColorSelected(colorAdapter.getSelectedPosition());
                break;
            case R.id.cancel:
                listener.onCancelThemePicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.snippet_permission_dialog);

        TextView cancelBtn = (TextView) findViewById(R.id.cancel);
        TextView enableBtn = (TextView) findViewById(R.id.enable);

        colorGrid = (GridView) findViewById(R.id.colorview);
        colorAdapter = new ThemeAdapter(this.context);
        colorGrid.setAdapter(colorAdapter);

        colorAdapter.setThemes(new ColorSelector(true).getThemes());
        colorGrid.setOnItemClickListener(this);
        enableBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only records the tap; nothing is reported until enable is pressed.
        colorAdapter.setSelectedPosition(i);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Make the dialog fill the screen
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Done in onStart, after the window exists, so the size is applied each time the dialog is
        // shown.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * Implemented by whoever opens the dialog; both callbacks are where the dialog gets dismissed.
     */
    public interface ThemePickerListener {

        void onColorSelected(int pos);

        void onCancelThemePicker();
    }
}
