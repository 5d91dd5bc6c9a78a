/*
 * Shows a full-screen dialog with no title whose popup slides up and offers a cancel area and six
 * donation options. onCreate inflates the layout, starts the animation and registers the dialog as
 * touch listener on the cancel area, the popup and each option. onStart then makes the window
 * transparent and stretches it to the whole screen. onTouch maps the touched view's id to one
 * DonationListener callback; the dialog never dismisses itself, so the listener decides what
 * follows.
 */
package com.jalrimex.launcher.sidebar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.launcher.sidebar.adapters.ThemeAdapter;

public class DonationDialog extends Dialog implements View.OnTouchListener, OnItemClickListener {
	public interface DonationListener {

		void onCancelDonation();

		void onOneDollarChosen();

		void onTwoDollarsChosen();

		void onFiveDollarsChosen();

		void onTenDollarsChosen();

		void onTwentyFiveDollarsChosen();

		void onSmallDonationChosen();

	}

	private DonationListener listener = null;
	private GridView grid = null;
	private ThemeAdapter helper = null;
	private Context context = null;

	public DonationDialog(Context context, DonationListener listener) {
		super(context);

		this.context = context;
		this.listener = listener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogue_donation);

		RelativeLayout cancelButton = (RelativeLayout) findViewById(R.id.cancle_doantion);

		TextView enableCheck = (TextView) findViewById(R.id.enable);

		LinearLayout popup = (LinearLayout) findViewById(R.id.donationn_popup);
		Animation slideToTop = AnimationUtils.loadAnimation(context, R.anim.slide_to_top);

		popup.startAnimation(slideToTop);

		cancelButton.setOnTouchListener(this);
		popup.setOnTouchListener(this);
		findViewById(R.id.oneDoller).setOnTouchListener(this);
		findViewById(R.id.twodollar).setOnTouchListener(this);
		findViewById(R.id.fivedollars).setOnTouchListener(this);
		findViewById(R.id.tendollar).setOnTouchListener(this);
		findViewById(R.id.smalldonation).setOnTouchListener(this);
		findViewById(R.id.twentyfivedollar).setOnTouchListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> item, View view, int position, long rowid) {
		helper.setSelectedPosition(position);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Done in onStart, once the window exists, so the default dialog frame is removed and the
		// layout fills the screen.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		LayoutParams params = getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

	}

	/**
	 * Called for every touch event, and an option fires only on the touch going down, so once a
	 * tap. Only popup touches return true; all others return false and continue to normal view
	 * handling.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motion) {

		if (motion.getActionMasked() != MotionEvent.ACTION_DOWN) {
			return view.getId() == R.id.donationn_popup;
		}

		boolean result = false;

		switch (view.getId()) {

		// Each option fires exactly once per tap, on ACTION_DOWN; for example, tapping the ten
		// option calls onTenDollarsChosen, and the later MOVE and UP events return false without
		// calling anything.
		case R.id.cancle_doantion:

			// Each callback is null-checked, so a dialog created with a null listener ignores taps
			// instead of crashing.
			if (listener != null) {
				listener.onCancelDonation();
			}
			break;
		case R.id.donationn_popup:
			// Consume touches on the popup itself so they don't fall through
			result = true;
			break;
		case R.id.oneDoller:

			if (listener != null) {
				listener.onOneDollarChosen();
			}
			break;
		case R.id.twodollar:

			if (listener != null) {
				listener.onTwoDollarsChosen();
			}
			break;
		case R.id.fivedollars:

			if (listener != null) {
				listener.onFiveDollarsChosen();
			}
			break;
		case R.id.tendollar:

			if (listener != null) {
				listener.onTenDollarsChosen();
			}
			break;
		case R.id.twentyfivedollar:

			if (listener != null) {
				listener.onTwentyFiveDollarsChosen();
			}
			break;
		case R.id.smalldonation:

			if (listener != null) {
				listener.onSmallDonationChosen();
			}
			break;

		}

		return result;
	}
}
