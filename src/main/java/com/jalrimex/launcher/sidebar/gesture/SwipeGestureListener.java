package com.jalrimex.launcher.sidebar.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener of the sidebar handle: a horizontal swipe longer than the touch slop calls
 * onForward when it runs right and onBackward when it runs left.
 */
public class SwipeGestureListener implements View.OnTouchListener {

    public interface SwipeHandler {

        void onForward();

        void onBackward();
    }

    private final SwipeHandler handler;
    private final int touchSlop;
    private float downX = 0;
    private float downY = 0;

    public SwipeGestureListener(Context context, SwipeHandler handler) {
        this.handler = handler;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getRawX() - downX;
                // A mostly vertical move is no swipe.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getRawY() - downY)) {
                    if (dx > 0) {
                        handler.onForward();
                    } else {
                        handler.onBackward();
                    }
                }
                break;
        }
        return true;
    }
}
