/*
 * Shows a full-screen FAQ dialog with no title whose popup slides up and offers a cancel area and
 * three help options. onCreate inflates the layout, starts the slide animation and registers the
 * dialog as touch listener on the cancel area, the popup and each option. onStart then clears the
 * window background and stretches it to the whole screen. onTouch turns a touch on one of these
 * views into the matching FaqListener call and never dismisses the dialog itself.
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

public class FaqDialog extends Dialog implements View.OnTouchListener, OnItemClickListener {
	public interface FaqListener {

		void onCancel();

		void onGeneralHelp();

		void onXiaomiHelp();

		void onAskAnything();

	}

	private FaqListener listener = null;
	private GridView grid = null;
	private ThemeAdapter helper = null;
	private Context context = null;

	public FaqDialog(Context context, FaqListener listener) {
		super(context);

		this.context = context;
		this.listener = listener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Has to come before setContentView; requesting a window feature after content is set
		// throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogue_faq);

		RelativeLayout cancelButton = (RelativeLayout) findViewById(R.id.cancle_faq);

		TextView enableCheck = (TextView) findViewById(R.id.enable);

		LinearLayout popup = (LinearLayout) findViewById(R.id.faq_popup);
		Animation slideToTop = AnimationUtils.loadAnimation(context, R.anim.slide_to_top);

		popup.startAnimation(slideToTop);

		cancelButton.setOnTouchListener(this);
		popup.setOnTouchListener(this);
		findViewById(R.id.htu_gen).setOnTouchListener(this);
		findViewById(R.id.xiomi_htu).setOnTouchListener(this);
		findViewById(R.id.ask_anything).setOnTouchListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> item, View view, int position, long rowid) {
		helper.setSelectedPosition(position);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Applied in onStart because the window attributes are only final once the dialog is
		// shown; this removes the default dialog frame.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		LayoutParams params = getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

	}

	/**
	 * Runs on each touch event, and an option fires only on the touch going down, so once a tap.
	 * Only touches on the popup are consumed.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motion) {

		if (motion.getActionMasked() != MotionEvent.ACTION_DOWN) {
			return view.getId() == R.id.faq_popup;
		}

		boolean result = false;

		switch (view.getId()) {

		// Touching the cancel area only notifies the listener with onCancel; closing the dialog is
		// left to the listener.
		case R.id.cancle_faq:

			// A null listener is allowed; the tap is then ignored.
			if (listener != null) {
				listener.onCancel();
			}
			break;
		case R.id.faq_popup:
			// Consume touches on the popup itself so they don't fall through
			result = true;
			break;
		case R.id.htu_gen:

			if (listener != null) {
				listener.onGeneralHelp();
			}
			break;
		case R.id.xiomi_htu:

			if (listener != null) {
				listener.onXiaomiHelp();
			}
			break;
		case R.id.ask_anything:

			if (listener != null) {
				listener.onAskAnything();
			}
			break;

		}

		return result;
	}
}
