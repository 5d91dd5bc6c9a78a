/*
 * Start screen of the sidebar app. onCreate readies AppPreferences, seeds eight empty favourite
 * slots when none are stored, matches the switch to GurujiService.isRunning and registers itself
 * as the service's overlay callback, so onOverlayChanged can hide the swipe hint while the panel
 * shows. The switch starts or stops the service. The help and donate buttons build FaqDialog and
 * DonationDialog with this activity as their listener, and every dialog callback dismisses its
 * dialog before it acts. Each donation option passes a product id to the billing flow, and the
 * result comes back through onPurchasesUpdated as toasts.
 */
package com.jalrimex.launcher.sidebar.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.jalrimex.launcher.sidebar.DonationDialog;
import com.jalrimex.launcher.sidebar.FaqDialog;
import com.jalrimex.launcher.sidebar.R;
import com.jalrimex.launcher.sidebar.controls.DeviceToggles;
import com.jalrimex.launcher.sidebar.gesture.OverlayListener;
import com.jalrimex.launcher.sidebar.services.GurujiService;
import com.jalrimex.launcher.sidebar.settings.AppPreferences;

import java.util.Arrays;
import java.util.List;

/**
 * Start screen: turns the sidebar service on and off, and leads to the settings, help and donation
 * screens.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, OverlayListener, FaqDialog.FaqListener,
        DonationDialog.DonationListener, PurchasesUpdatedListener {

    /**
     * Number of favourite slots stored on first run; each shows as an "Add" placeholder.
     */
    private static final int FAVOURITE_SLOTS = 8;

    /**
     * Shown while the panel is closed and hidden while it is open.
     */
    private View swipeHint;
    /**
     * Built again on each tap of the help button, and the FAQ callbacks dismiss the one built
     * last, so they rely on that tap having happened; donationDialog follows the same rule with
     * the donate button.
     */
    private FaqDialog faqDialog;
    private DonationDialog donationDialog;
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The favourites check below reads preferences, so they must be ready first; init runs
        // only when they are not yet initialized.
        if (AppPreferences.getInstance().isNotInitialized()) {
            AppPreferences.init(this);
        }
        // Seeds only when nothing is stored, that is length 0. A stored array with fewer entries,
        // such as two, keeps its own length. The eight empty strings are the slots the favourites
        // page shows as Add.
        if (AppPreferences.getInstance().loadStringArray("bestApps").length == 0) {
            String[] slots = new String[FAVOURITE_SLOTS];
            Arrays.fill(slots, "");
            AppPreferences.getInstance().saveStringArray(slots, "bestApps");
        }

        swipeHint = findViewById(R.id.swipe_hint);
        Switch enableSwitch = (Switch) findViewById(R.id.enable_switch);
        // The state is set before the listener is attached, because setChecked on a listening
        // switch calls onCheckedChanged and would start or stop the service during onCreate.
        enableSwitch.setChecked(GurujiService.isRunning());
        enableSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.settings_button).setOnClickListener(this);
        findViewById(R.id.help_button).setOnClickListener(this);
        findViewById(R.id.donate_button).setOnClickListener(this);

        // Purchase results come back to this activity through onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        // Lets the service report panel visibility back through onOverlayChanged.
        GurujiService.setCallback(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Intent service = new Intent(this, GurujiService.class);
        if (isChecked) {
            startService(service);
        } else {
            stopService(service);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settings_button:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.help_button:
                faqDialog = new FaqDialog(this, this);
                faqDialog.show();
                break;
            case R.id.donate_button:
                donationDialog = new DonationDialog(this, this);
                donationDialog.show();
                break;
        }
    }

    @Override
    public void onOverlayChanged(boolean visible) {
        // Visible panel means GONE hint; a closed panel brings the hint back.
        swipeHint.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCancel() {
        faqDialog.dismiss();
    }

    @Override
    public void onGeneralHelp() {
        faqDialog.dismiss();
        new AlertDialog.Builder(this)
                .setTitle(R.string.help)
                .setMessage(R.string.help_text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onXiaomiHelp() {
        faqDialog.dismiss();
        // Xiaomi phones keep the pop-up (overlay) permission on the app's system details screen.
        AppPreferences.getInstance().markMiDevice();
        // The details screen is addressed with a package URI, which reads as package: followed by
        // this app's package name.
        DeviceToggles.startActivitySafely(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null)), this);
    }

    @Override
    public void onAskAnything() {
        faqDialog.dismiss();
        // A mailto: URI with no address leaves the recipient to the mail app, and the subject is
        // the app's name.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        DeviceToggles.startActivitySafely(mail, this);
    }

    @Override
    public void onCancelDonation() {
        donationDialog.dismiss();
    }

    @Override
    public void onOneDollarChosen() {
        donate("donation_1");
    }

    @Override
    public void onTwoDollarsChosen() {
        donate("donation_2");
    }

    @Override
    public void onFiveDollarsChosen() {
        donate("donation_5");
    }

    @Override
    public void onTenDollarsChosen() {
        donate("donation_10");
    }

    @Override
    public void onTwentyFiveDollarsChosen() {
        donate("donation_25");
    }

    @Override
    public void onSmallDonationChosen() {
        donate("donation_small");
    }

    /**
     * Each of the six amount callbacks calls this with its own product id, for example donation_5
     * for five dollars, and the dialog is closed before the billing flow is launched.
     */
    private void donate(String product) {
        donationDialog.dismiss();
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSku(product).build());
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Thanks are shown only for an OK code with a non-null list, one toast per purchase naming
        // its product id, so an OK with an empty list shows nothing. Any other code, a user cancel
        // included, or a null list gives a single failure toast.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                Toast.makeText(this, getString(R.string.donation_thanks, purchase.getSku()), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.donation_failed, Toast.LENGTH_LONG).show();
        }
    }
}
