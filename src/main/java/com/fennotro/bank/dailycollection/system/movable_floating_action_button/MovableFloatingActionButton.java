/*
 * The button is its own touch listener. ACTION_DOWN records where the finger and the button
 * started, ACTION_MOVE moves the button with the finger while keeping it inside the parent, and
 * ACTION_UP decides between click and drag from the total movement since the press.
 */
package com.fennotro.bank.dailycollection.system.movable_floating_action_button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A floating action button that the user can drag inside its parent. A touch that moves less than
 * a few pixels is a click, passed on to the click listener.
 */
public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {
    /**
     * In raw pixels, per axis: a release 9 px right and 9 px down of the press still counts as a
     * click.
     */
    private static final float CLICK_DRAG_TOLERANCE = 10;
    /**
     * Press position and finger-to-button offset, kept between events of one gesture.
     */
    private float downRawX, downRawY, dX, dY;
    /** The button's layout params in its CoordinatorLayout: a drag keeps clear of their margins. */
    private CoordinatorLayout.LayoutParams coordinatorLayout;

    public CoordinatorLayout.LayoutParams getCoordinatorLayout() {
        return coordinatorLayout;
    }

    public void setCoordinatorLayout(CoordinatorLayout.LayoutParams layoutParams) {
        coordinatorLayout = layoutParams;
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Adding this offset to later raw positions keeps the same point of the button
                // under the finger.
                dX = view.getX() - downRawX;
                dY = view.getY() - downRawY;
                return true;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) view.getParent();
                // Without layout params set, all margins count as zero and the button may reach
                // the parent's edges.
                CoordinatorLayout.LayoutParams margins = coordinatorLayout != null ? coordinatorLayout : new CoordinatorLayout.LayoutParams(0, 0);
                // For example, a parent 1080 wide with a 150 wide button and 30 px side margins
                // keeps x between 30 and 900.
                float x = Math.max(margins.leftMargin, Math.min(parent.getWidth() - view.getWidth() - margins.rightMargin, event.getRawX() + dX));
                float y = Math.max(margins.topMargin, Math.min(parent.getHeight() - view.getHeight() - margins.bottomMargin, event.getRawY() + dY));
                // A zero-length animation moves the button at once through its translation,
                // leaving its layout params unchanged.
                view.animate().x(x).y(y).setDuration(0).start();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getRawX() - downRawX) < CLICK_DRAG_TOLERANCE
                        && Math.abs(event.getRawY() - downRawY) < CLICK_DRAG_TOLERANCE) {
                    // Fires the click listener and returns whether one was set.
                    return performClick();
                }
                // A drag consumes the release, so no click follows it.
                return true;
            default:
                // Other actions, such as cancel, go to the button's own touch handling.
                return super.onTouchEvent(event);
        }
    }
}
