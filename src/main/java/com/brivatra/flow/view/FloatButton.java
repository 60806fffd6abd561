/*
 * A draggable image that never positions itself: onTouchEvent tracks raw screen coordinates, where
 * down resets the drag, a move past the touch slop starts one, and up after a drag reports where
 * to dock, while the listener does the moving.
 */
package com.brivatra.flow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.brivatra.flow.listener.OnViewMoveListener;

/**
 * The floating button. While a finger drags it, the listener gets the movement since the last
 * report; when the finger lifts after a drag, it gets the x the button docks at (the nearer side
 * of the screen) with isEndMove true. A touch that barely moves stays a click.
 */
public class FloatButton extends ImageView {

	private OnViewMoveListener onMoveListener;
	private boolean canMove = true;
	private boolean dragging;
	private float lastX, lastY, downX, downY;
	/**
	 * The system's drag threshold in pixels for this display.
	 */
	private final int touchSlop;

	public FloatButton(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnEfunMoveListener(OnViewMoveListener l) {
		onMoveListener = l;
	}

	public void allowMove(boolean allow) {
		canMove = allow;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw coordinates stay fixed to the screen while the view moves under the finger;
		// view-relative ones would shift with every move.
		float x = event.getRawX();
		float y = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			downX = lastX = x;
			downY = lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a drag has started every move reports; before that only a move beyond the slop
			// on either axis starts it, and with allowMove(false) nothing is reported.
			if (canMove && (dragging || Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
				dragging = true;
				if (onMoveListener != null) {
					// Deltas since the last report, cast to int; lastX and lastY then move to this
					// point.
					onMoveListener.move(this, (int) (x - lastX), (int) (y - lastY), false);
				}
				lastX = x;
				lastY = y;
			}
			// Moves are consumed here, so the view keeps receiving the gesture and ImageView never
			// handles them.
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				if (onMoveListener != null) {
					// docks at the nearer side of the screen
					int screenWidth = getResources().getDisplayMetrics().widthPixels;
					// Example: on a 1080-pixel-wide screen with a 120-pixel-wide button, lifting
					// at x 400 docks at 0 and lifting at x 700 docks at 960; y is 0 because only
					// the side is decided.
					onMoveListener.move(this, x < screenWidth / 2 ? 0 : screenWidth - getWidth(), 0, true);
				}
				// Consumed so that the end of a drag is not taken for a click.
				return true;
			}
			break;
		}
		// Down, and an up after no drag, reach ImageView, so click handling still sees them.
		return super.onTouchEvent(event);
	}
}
