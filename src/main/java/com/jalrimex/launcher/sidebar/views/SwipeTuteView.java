/*
 * An overlay panel showing an animated swipe hint until it is dismissed. show makes the panel
 * visible and starts the rotate animation on the image. hide and a tap on the panel both mark the
 * tutorial as shown in AppPreferences and remove the panel with GONE. getTuteVisibility exposes
 * the panel's visibility, so a host can tell whether the tutorial is on screen.
 */
package com.jalrimex.launcher.sidebar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrimex.launcher.sidebar.R;
import com.jalrimex.launcher.sidebar.settings.AppPreferences;

public class SwipeTuteView extends LinearLayout implements View.OnClickListener {
    private ImageView tuteImage = null;
    private RelativeLayout panel = null;

    public SwipeTuteView(Context context) {
        this(context, null);
    }

    public SwipeTuteView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);

    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.swipe_tute_layout, this);

        panel = (RelativeLayout) findViewById(R.id.panel);
        tuteImage = (ImageView) findViewById(R.id.swipe_tute);

        // The whole panel is the click target, so a tap anywhere on it dismisses the tutorial.
        panel.setOnClickListener(this);
    }

    public void hide() {
        // The shown flag is recorded here as well as on a tap, so it is set even when the user
        // never touches the panel.
        AppPreferences.getInstance().markSwipeTutorialShown();
        panel.setVisibility(View.GONE);
    }

    public void show(Context context) {
        // show does nothing unless inflation found both the panel and the image; a fresh rotate
        // animation is loaded each time.
        if (tuteImage != null && panel != null) {
            panel.setVisibility(VISIBLE);
            Animation myRotation = AnimationUtils.loadAnimation(context, R.anim.rotate);
            tuteImage.startAnimation(myRotation);
        }
    }

    /**
     * Reads the panel rather than this outer layout, which stays visible after dismissal.
     */
    public int getTuteVisibility() {
        return panel.getVisibility();
    }

    @Override
    public void onClick(View view) {
        AppPreferences.getInstance().markSwipeTutorialShown();
        panel.setVisibility(View.GONE);
    }
}
