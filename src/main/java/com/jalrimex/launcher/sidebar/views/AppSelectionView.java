/*
 * A sidebar page that shows a grid of favourite apps and lets the user either launch one or
 * replace a slot with another installed app. An AppLoadTask loads apps off the main thread. While
 * isSelecting is false it loads the packages saved under "bestApps"; otherwise it loads every
 * installed app. Its onPostExecute then sets the title, the bottom buttons and the adapter items.
 * Tapping an empty slot, or any slot in edit mode, records pendingPosition and reloads with
 * isSelecting set. After that load, taps mark a candidate, and the apply button writes it into
 * that slot of "bestApps". Both the cross and apply buttons finish through resetSelection, which
 * reloads the favourites.
 */
package com.jalrimex.launcher.sidebar.views;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.jalrimex.launcher.sidebar.AppAdapter;
import com.jalrimex.launcher.sidebar.AppLoader;
import com.jalrimex.launcher.sidebar.R;
import com.jalrimex.launcher.sidebar.models.AppInfo;
import com.jalrimex.launcher.sidebar.gesture.SidebarActions;
import com.jalrimex.launcher.sidebar.services.GurujiService;
import com.jalrimex.launcher.sidebar.settings.AppPreferences;
import com.jalrimex.launcher.sidebar.settings.Constants;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class AppSelectionView extends FrameLayout implements View.OnClickListener, AppAdapter.AppClickListener {
    /**
     * Most recent load task; a new one is built for every reload because an AsyncTask instance can
     * be executed only once.
     */
    public  AppLoadTask loadTask = null;
    /**
     * Static, so the package of the last tapped or long-pressed tile is shared by every instance
     * of this view; launchMainActivity reads it rather than taking a parameter.
     */
    public  static String selectedPackage = null;
    private Context context = null;
    private GridView appGrid = null;
    private AppAdapter appAdapter = null;
    private ProgressBar progressBar = null;
    private TextView titleText = null;
    private LinearLayout bottomButtons = null;
    private IconTextView applyButton = null;
    private IconTextView crossButton = null;
    private SidebarActions listener = null;
    /**
     * True while the grid should list all installed apps to pick a replacement; loadApps and
     * addApps branch on it, and long presses are ignored while it is set.
     */
    private boolean isSelecting = false;
    /**
     * Set by addApps after a selection load; while true, a tap on a tile only marks it as the
     * candidate instead of launching it.
     */
    private boolean isFavoriteMode = false;
    /**
     * Index into the saved "bestApps" array that the apply button overwrites; -1 when no slot is
     * being replaced.
     */
    private int pendingPosition = -1;
    private KeyguardManager keyguardManager = null;
    public AppSelectionView(Context context) {
        this(context, null);
    }

    public AppSelectionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.pager_view_one, this);
        progressBar = (ProgressBar) findViewById(R.id.progess);
        appGrid = (GridView) findViewById(R.id.app_grid);
        // Mirror the content when the sidebar is on the right edge.
        appGrid.setRotationY(GurujiService.sidePosition == Constants.ALIGN_RIGHT ? 180f : 0f);
        titleText = (TextView) findViewById(R.id.top_text);
        titleText.setRotationY(GurujiService.sidePosition == Constants.ALIGN_RIGHT ? 180f : 0f);
        bottomButtons = (LinearLayout) findViewById(R.id.bottom_button);
        applyButton = (IconTextView) findViewById(R.id.bottom_button_apply);
        applyButton.setScaleX(GurujiService.sidePosition == Constants.ALIGN_RIGHT ? -1f : 1f);
        applyButton.setOnClickListener(this);
        crossButton = (IconTextView) findViewById(R.id.bottom_button_cross);
        crossButton.setScaleX(GurujiService.sidePosition == Constants.ALIGN_RIGHT ? -1f : 1f);
        crossButton.setOnClickListener(this);
        // Apply stays disabled until showApplyButton runs after a candidate is marked.
        applyButton.setEnabled(false);
        // Starts Crashlytics and Answers so the Answers.getInstance() calls in the click handlers
        // have an initialised kit.
        Fabric.with(context, new Crashlytics(), new Answers());
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        appAdapter = new AppAdapter(getContext(), this);
        appGrid.setAdapter(appAdapter);
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
        } else {

        }

        // With no items in the adapter yet, the spinner replaces the grid and favourites load in
        // the background; isSelecting is still false here, so loadApps reads the saved list.
        if (appAdapter.getCount() <= 0) {
            setLoading(true);

            loadTask = new AppLoadTask();
            // The empty String array becomes params in doInBackground, which casts it back to
            // String[] for loadApps.
            loadTask.execute(new String[0]);
        } else {
            progressBar.setVisibility(GONE);
            appGrid.setVisibility(VISIBLE);
        }
    }

    /**
     * Reveals the bottom bar, restores the selection title and enables apply once a candidate tile
     * has been marked.
     */
    private void showApplyButton(boolean showText) {
        bottomButtons.setVisibility(VISIBLE);
        titleText.setText(R.string.app_selection);
        applyButton.setEnabled(true);
    }

    // Fallback: resolve the package's launcher activity and start it explicitly.
    private void launchMainActivity() {
        ResolveInfo launchable = null;
        PackageManager manager = context.getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);

        // Every launcher activity is scanned and the last one whose package equals selectedPackage
        // wins, so a package with two launcher entries starts the second one listed.
        for (int ii = 0; ii < availableActivities.size(); ii++) {
            launchable = availableActivities.get(ii).activityInfo.packageName.equals(selectedPackage)? availableActivities.get(ii) : launchable;
        }
        // A package without a launcher activity has nothing to start.
        if (launchable == null) {
            return;
        }

        ActivityInfo a = launchable.activityInfo;
        ComponentName name = new ComponentName(a.applicationInfo.packageName,
                a.name);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK lets the start succeed from a context that is not an Activity; the intent is
        // then pinned to the resolved component.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        intent.setComponent(name);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Launch failures here are reported only as an Answers custom event carrying the
            // package and exception message.
            Answers.getInstance().logCustom(new CustomEvent(selectedPackage + ": run activity info" + e.getMessage()));
        }
    }

    /**
     * The grid goes INVISIBLE rather than GONE, so it keeps its space while the spinner shows.
     */
    private void setLoading(boolean val) {
        progressBar.setVisibility(val ? VISIBLE : GONE);
        appGrid.setVisibility(val ? INVISIBLE : VISIBLE);
    }

    /**
     * Returns to the favourites view: clears all selection state, disables apply and reloads with
     * isSelecting false, so loadApps reads "bestApps" again.
     */
    private void resetSelection() {
        isSelecting = false;
        isFavoriteMode = false;
        pendingPosition = -1;
        applyButton.setEnabled(false);

        loadTask = new AppLoadTask();
        loadTask.execute(new String[0]);

        // editingEnabled is a static flag on AppAdapter, so clearing it here also ends edit mode
        // for any other code reading it.
        AppAdapter.editingEnabled = false;
    }

    public static String getGedgetName() {
        return "Gedget 1";
    }

    @Override
    public void onItemClicked(int position) {
        if (position <= appAdapter.getCount()) {
            selectedPackage = appAdapter.getPackageNameAt(position);

            // An empty package name marks an empty favourite slot. Tapping it, or tapping any tile
            // while edit mode is on, starts replacing that slot. For example, a tap on slot 3
            // stores pendingPosition 3, hides the title and reloads the grid with all installed
            // apps.
            if (selectedPackage.equals("") || AppAdapter.editingEnabled) {
                isSelecting = true;
                pendingPosition = position;

                setLoading(true);
                titleText.setVisibility(INVISIBLE);

                loadTask = new AppLoadTask();
                loadTask.execute(new String[0]);

                // Edit mode ends as soon as a slot is chosen, both in the static flag and in the
                // adapter's own edit state.
                AppAdapter.editingEnabled = false;
                appAdapter.setEditMode(false);
            } else if (isFavoriteMode) {
                appAdapter.setSelected(position);
                showApplyButton(true);
            } else {
                // Any exception from resolving or starting the package's launch intent falls back
                // to launchMainActivity, which searches launcher activities directly.
                try {
                    Intent i = context.getPackageManager().getLaunchIntentForPackage(selectedPackage);
                    context.startActivity(i);
                    Answers.getInstance().logCustom(new CustomEvent(selectedPackage + ": chal gya"));
                } catch (Exception e) {
                    Answers.getInstance().logCustom(new CustomEvent(selectedPackage + ": not found"));
                    launchMainActivity();
                }

                // After a launch attempt the sidebar handle is hidden through the listener, when
                // one is set.
                if (listener != null) {
                    listener.setHandleVisible(false);
                }
            }
        }
    }

    @Override
    public void onItemLongClicked(int position) {
        if (!isSelecting) {
            AppAdapter.editingEnabled = true;

            selectedPackage = appAdapter.getPackageNameAt(position);

            // editingEnabled was already set above even for an empty slot. A long press on an
            // empty slot therefore leaves the adapter out of edit mode, but the next tap on any
            // tile still enters replacement through onItemClicked.
            if (selectedPackage.equals("")) {
                appAdapter.setEditMode(false);
            } else {
                // Edit mode is shown only while the adapter holds at most 20 items.
                if (appAdapter.getCount() <= 20) {
                    appAdapter.setEditMode(true);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cross discards the marked candidate and returns to favourites without saving
            // anything.
            case R.id.bottom_button_cross:
                appAdapter.setSelected(-1);
                resetSelection();
                break;
            case R.id.bottom_button_apply:



                // Loads the saved array, writes the marked package into the slot chosen earlier
                // and saves it back. pendingPosition must therefore be a valid index set by the
                // earlier slot tap.
                String[] apps = AppPreferences.getInstance().loadStringArray("bestApps");
                apps[pendingPosition] = appAdapter.getSelectedPackage();

                AppPreferences.getInstance().saveStringArray(apps, "bestApps");

                isFavoriteMode = false;
                appAdapter.setSelected(-1);

                resetSelection();
                break;
        }
    }

    public void setListener(SidebarActions listener) {
        this.listener = listener;
    }

    /**
     * Raw AsyncTask: doInBackground runs loadApps on a worker thread, and onPostExecute hands the
     * list to addApps on the main thread, where the views are touched. Both read isSelecting at
     * the moment they run.
     */
    public class AppLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<AppInfo> doInBackground(Object[] params) {
            return loadApps((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            addApps((ArrayList) result);
        }

        protected ArrayList<AppInfo> loadApps(String... params) {
            AppLoader appLoader = new AppLoader(context);

            // Selection mode lists every installed app; otherwise only the packages stored under
            // "bestApps" are loaded.
            return isSelecting
                    ? appLoader.loadInstalledApps()
                    : appLoader.loadPackages(AppPreferences.getInstance().loadStringArray("bestApps"));
        }

        protected void addApps(ArrayList<AppInfo> applications) {
            // isFavoriteMode follows isSelecting after each load, so taps mark candidates only
            // once the installed-app list has arrived.
            if (isSelecting) {
                isFavoriteMode = true;
                titleText.setText(R.string.app_selection);
            } else {
                isFavoriteMode = false;

                titleText.setText(R.string.fav_apps);
            }

            // INVISIBLE keeps the bar's space reserved when it is not needed.
            bottomButtons.setVisibility(isSelecting ? VISIBLE : INVISIBLE);

            setLoading(false);
            titleText.setVisibility(VISIBLE);

            appAdapter.setItems(applications);
        }
    }
}
