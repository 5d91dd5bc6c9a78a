/*
 * Settings screen for the sidebar service. Each switch, spinner and the seek bar writes its value
 * to the AppPreferences singleton. Changes reach the running sidebar either directly through the
 * static sidebar reference or by stopping and starting GurujiService. onCreate initializes
 * preferences on first use, starts ads and analytics, attaches listeners and only then loads
 * stored values into the widgets; onResume reloads them. The theme row opens a ThemePickerDialog
 * whose callbacks store the chosen theme and close it. After several changes an interstitial ad is
 * shown if one has loaded, and a new one is then requested.
 */
package com.jalrimex.launcher.sidebar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalrimex.launcher.sidebar.R;
import com.jalrimex.launcher.sidebar.gesture.SidebarActions;
import com.jalrimex.launcher.sidebar.services.GurujiService;
import com.jalrimex.launcher.sidebar.settings.AppPreferences;
import com.jalrimex.launcher.sidebar.theme.ColorSelector;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the panel spinner, the four switches, the theme row and the theme
 * picker; the position spinner and the seek bar use anonymous listeners instead.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, ThemePickerDialog.ThemePickerListener {

    /**
     * Static so another component can hand over the live sidebar through setSidebar; it stays null
     * until then, and each use here also checks GurujiService.isRunning() before calling it.
     */
    public static SidebarActions sidebar = null;
    private AdView bannerAd;
    private AdView secondBannerAd;
    private Spinner positionSpinner;
    private InterstitialAd interstitialAd;
    private Switch transparencySwitch = null;
    private Switch visibilitySwitch;
    private LinearLayout changeColorLayout = null;
    private ThemePickerDialog colorDialog;
    private Switch beautySwitch = null;
    private SeekBar adjustBar;
    Spinner panelSpinner;
    private Switch vibrationSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Preferences must exist before any getInstance() read below; init runs only when the
        // singleton reports it is not yet initialized.
        if (AppPreferences.getInstance().isNotInitialized()) {
            AppPreferences.init(this);
        }

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        loadInterstitialAd();

        bannerAd = (AdView) findViewById(R.id.adView);
        bannerAd.loadAd(new AdRequest.Builder().build());

        secondBannerAd = (AdView) findViewById(R.id.adView2);
        secondBannerAd.loadAd(new AdRequest.Builder().build());

        // Each banner is made visible only once its ad has loaded, so a failed load leaves the
        // banner as the layout set it.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);


            }
        });

        secondBannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                secondBannerAd.setVisibility(View.VISIBLE);

            }
        });

        Fabric.with(this, new Crashlytics(), new Answers());

        panelSpinner = (Spinner) findViewById(R.id.spinner_pannel);
        panelSpinner.setOnItemSelectedListener(this);

        transparencySwitch = (Switch) findViewById(R.id.switch2);
        transparencySwitch.setOnCheckedChangeListener(this);
        beautySwitch = (Switch) findViewById(R.id.beauty);
        beautySwitch.setOnCheckedChangeListener(this);

        vibrationSwitch = (Switch) findViewById(R.id.vibration);
        vibrationSwitch.setOnCheckedChangeListener(this);
        visibilitySwitch = (Switch) findViewById(R.id.visibility);
        visibilitySwitch.setOnCheckedChangeListener(this);

        changeColorLayout = (LinearLayout) findViewById(R.id.changecolor);
        changeColorLayout.setOnClickListener(this);

        positionSpinner = (Spinner) findViewById(R.id.spinner);
        adjustBar = (SeekBar) findViewById(R.id.adjustbar);
        adjustBar.setProgress(AppPreferences.getInstance().getSeekbar());
        // The listener is attached after the first setProgress call, so restoring the stored value
        // there does not write it back.
        adjustBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Stores every change, including programmatic ones, and resizes the live sidebar
                // only when the reference is set and the service runs.
                AppPreferences.getInstance().setSeekbar(i);
                if (sidebar != null && GurujiService.isRunning()) {
                    sidebar.setSize(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        positionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                logEvent("left right");

                final String item = parent.getItemAtPosition(position).toString();
                // The spinner index is stored as the alignment: 0 is the first sideChoices entry
                // (right), 1 is left.
                AppPreferences.getInstance().setAlignment(position);
                // With beautify on, the restart is split by a 100 ms delay and beautify is written
                // true again after the start; otherwise the service is stopped and started at
                // once.
                if (AppPreferences.getInstance().isBeautify()) {
                    final Intent i = new Intent(SettingsActivity.this,
                            GurujiService.class);
                    stopService(i);
                    // Start the service again once it has had time to stop
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startService(i);
                            AppPreferences.getInstance().setBeautify(true);

                        }
                    }, 100);

                } else {

                    restartService();


                }
                // The toast text is the chosen label followed by the selected string resource.
                Toast.makeText(SettingsActivity.this, item + getResources()
                        .getString(R.string.selected), Toast.LENGTH_SHORT).show();

            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // These setters run after the listeners are attached; setChecked calls onCheckedChanged
        // only when the state changes, so restoring a stored true follows the same branch as a
        // user tap, which for beauty includes the service restart.
        transparencySwitch.setChecked(AppPreferences.getInstance().isTransparent());
        vibrationSwitch.setChecked(AppPreferences.getInstance().isVibrate());
        // Spinner positions are stored directly as indexes, so the order of these entries decides
        // what values getPanels and getAlignment return.
        List<String> panelChoices = new ArrayList<String>();
        panelChoices.add(getResources().getString(R.string.one));
        panelChoices.add(getResources().getString(R.string.two));

        List<String> sideChoices = new ArrayList<String>();
        sideChoices.add(getResources().getString(R.string.right));
        sideChoices.add(getResources().getString(R.string.left));

        ArrayAdapter<String> panelAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, panelChoices);
        panelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> sideAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, sideChoices);
        sideAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        panelSpinner.setAdapter(panelAdapter);
        panelSpinner.setSelection(AppPreferences.getInstance().getPanels());
        positionSpinner.setAdapter(sideAdapter);
        positionSpinner.setSelection(AppPreferences.getInstance().getAlignment());
        adjustBar.setProgress(AppPreferences.getInstance().getSeekbar());
        beautySwitch.setChecked(AppPreferences.getInstance().isBeautify());
        // Only the hidden state (alpha 0) is restored; any other stored value leaves the switch as
        // the layout set it.
        if (AppPreferences.getInstance().getPanelVisibility() == 0.0F) {
            visibilitySwitch.setChecked(true);
        }
        updateThemeColor();
    }

    /**
     * Replaces the shared sidebar reference used by the seek bar and the visibility switch;
     * passing null turns off their live updates.
     */
    public static void setSidebar(SidebarActions sb) {
        sidebar = sb;
    }

    private void logEvent(String action){
        // Sends a custom analytics event named after the action, for example "panels1" from
        // onItemSelected.
        Answers.getInstance().logCustom(new CustomEvent(action));
    }

    /**
     * Stops and immediately starts the service with no delay, unlike the beautify paths that wait
     * 100 ms before starting.
     */
    private void restartService() {
        final Intent i = new Intent(SettingsActivity.this, GurujiService.class);
        stopService(i);
        startService(i);
    }

    private void loadInterstitialAd() {
        // Replaces the field with a new ad and starts its load; callers check isLoaded() before
        // showing, so a show attempted before the load finishes is skipped.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());

    }

    private void updateThemeColor() {

        // Looks up the stored theme index in ColorSelector(true), takes that theme's color
        // resource id and paints the current-theme swatch with it.
        int colorResId = new ColorSelector(true).getTheme(AppPreferences.getInstance().getTheme()).color;
        ((RoundedImageView) findViewById(R.id.currentTheme)).setBackgroundColor(getResources().getColor(colorResId));


    }


    @Override
    public void onColorSelected(int pos) {
        // Called by the dialog opened in onClick, so colorDialog is set by then; the dialog does
        // not close itself, hence the dismiss here and in onCancelThemePicker.
        AppPreferences.getInstance().setTheme(pos);
        updateThemeColor();
        colorDialog.dismiss();
    }

    @Override
    public void onCancelThemePicker() {
        colorDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before this screen finishes, and the interstitial, if loaded, is
        // shown over that transition.
        startActivity(new Intent(this, MainActivity.class));


        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        super.onBackPressed();
        // The banners are destroyed here and again in onDestroy once the activity ends.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (secondBannerAd != null) {
            secondBannerAd.destroy();
        }

    }

    /**
     * Destroys both banners however the screen ends, not only on back.
     */
    @Override
    protected void onDestroy() {
        bannerAd.destroy();
        secondBannerAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // All four switches share this one listener, so it dispatches on the view id.
        switch (compoundButton.getId()) {

            case R.id.vibration:
                AppPreferences.getInstance().setVibrate(isChecked);
                // After a shown interstitial a fresh one is requested right away, so a later
                // toggle can show another.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    loadInterstitialAd();
                }
                break;
            case R.id.switch2:
                logEvent("transparency");
                AppPreferences.getInstance().setTransparency(isChecked);
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    loadInterstitialAd();
                }
                break;
            case R.id.beauty:
                logEvent("beauty");
                // Checking beauty restarts the service only when it runs and cornerServiceRunning
                // is false. Beautify is then stored as true after the delayed start. While the
                // corner service runs, nothing is stored; while the service is off, it is only
                // stored.
                if (isChecked && GurujiService.isRunning()) {
                    if (!GurujiService.cornerServiceRunning) {


                        final Intent i = new Intent(SettingsActivity.this,
                                GurujiService.class);
                        stopService(i);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startService(i);
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                    loadInterstitialAd();
                                }
                                AppPreferences.getInstance().setBeautify(true);
                            }
                        }, 100);
                    }
                } else if (isChecked) {
                    AppPreferences.getInstance().setBeautify(true);
                } else {
                    AppPreferences.getInstance().setBeautify(false);
                    restartService();


                }
                break;

            case R.id.visibility:
                logEvent("hide sidebar");

                // Checked hides the handle by storing alpha 0 and applying it to the live sidebar;
                // unchecked stores and applies 1.
                if (isChecked) {
                    AppPreferences.getInstance().setPanelVisibility(0.0F);
                    if (sidebar != null && GurujiService.isRunning()) {
                        sidebar.setHandleAlpha(0.0F);
                    }
                } else {
                    AppPreferences.getInstance().setPanelVisibility(1.0F);
                    if (sidebar != null && GurujiService.isRunning()) {
                        sidebar.setHandleAlpha(1.0F);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.changecolor:
                logEvent("change theme");
                // The picker opens only while the service runs; otherwise a toast asks the user to
                // enable it again.
                if (GurujiService.isRunning()) {
                    colorDialog = new ThemePickerDialog(this, this);
                    colorDialog.show();

                } else {
                    Toast.makeText(this, getResources().getString(R.string.enable_swipe_again), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Stores the panel index: 0 for the first entry, 1 for the second.
        AppPreferences.getInstance().setPanels(i);
        logEvent("panels" + i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Any nonzero stored panel value selects the second entry; zero leaves the spinner where
        // it is.
        if (AppPreferences.getInstance().getPanels() != 0) {
            panelSpinner.setSelection(1);
        }
        // Reloads stored values so changes made while paused show up; the same listener side
        // effects as in onCreate apply whenever a state changes.
        transparencySwitch.setChecked(AppPreferences.getInstance().isTransparent());
        vibrationSwitch.setChecked(AppPreferences.getInstance().isVibrate());
        positionSpinner.setSelection(AppPreferences.getInstance().getAlignment());
        adjustBar.setProgress(AppPreferences.getInstance().getSeekbar());
        beautySwitch.setChecked(AppPreferences.getInstance().isBeautify());
        if (AppPreferences.getInstance().getPanelVisibility() == 0.0F) {
            visibilitySwitch.setChecked(true);
        }
    }
}
