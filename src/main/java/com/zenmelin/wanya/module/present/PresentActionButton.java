/*
 * A draggable floating image button that opens the gift dialog when tapped. During a touch
 * sequence the button grows on press, follows the finger while staying inside its parent, and on
 * release shrinks back and slides to the left or right edge, whichever half the finger was last
 * in. Once a drag is detected, the touch is consumed here, so the release does not count as a
 * click. setInitData must be called before the first tap; presentTo then builds one PresentDialog
 * from that data and reuses it.
 */
package com.zenmelin.wanya.module.present;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;

public class PresentActionButton extends AppCompatImageView
        implements View.OnClickListener {

    /**
     * Set once the finger has moved at least 2 pixels between events; it decides whether touches
     * still reach the default click handling.
     */
    private boolean hasMoved = false;
    /**
     * Raw screen position of the previous event, updated on every applied move, so each move adds
     * only the change since the last one.
     */
    private float downX;
    private float downY;

    private ViewPropertyAnimator animator;

    /**
     * Captured from the parent on each press and used to clamp moves and to pick the snap side.
     */
    private int parentWidth = 0;
    private int parentHeight = 0;
    private int parentTop = 0;

    private int entryType = -1;
    private ArrayList<PersonPopItem> persons;
    private String roomNo;

    private PresentDialog presentDialog;

    /**
     * Reads the layout margins so the snap positions keep the same gap from the edges. Index 0 is
     * the left margin and index 1 is the right.
     */
    private final int[] attrs = {android.R.attr.layout_marginLeft, android.R.attr.layout_marginRight};
    /**
     * Pixel margins read from the layout, so the snapped button keeps the same gap from the edge.
     */
    private int marginRight;
    private int marginLeft;

    public PresentActionButton(Context context) {
        this(context, null);
    }

    public PresentActionButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PresentActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, this.attrs);
            marginLeft = a.getDimensionPixelSize(0, 0);
            marginRight = a.getDimensionPixelSize(1, 0);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float rx = event.getRawX();
        final float ry = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                hasMoved = false;
                downX = rx;
                downY = ry;
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    //get coordinates of parent view referenced while window
                    int[] parentCoords = new int[2];
                    parent.getLocationInWindow(parentCoords);
                    parentHeight = parent.getMeasuredHeight();
                    parentWidth = parent.getMeasuredWidth();
                    parentTop = parentCoords[1];
                }
                animatePress(false);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Moves outside the captured bounds are not applied, and the previous reference
                // point is kept.
                if (rx < 0 || rx > parentWidth || ry < parentTop || ry > parentTop + parentHeight) {
                    return hasMoved || super.onTouchEvent(event);
                }
                final float dx = rx - downX;
                final float dy = ry - downY;
                if (!hasMoved) {
                    hasMoved = Math.sqrt(dx * dx + dy * dy) >= 2;
                }
                float x = getX();
                float y = getY();
                float newX = x + dx;
                float newY = y + dy;
                // Example: a parent width of 1080 and a button width of 120 give maxX 960, so a
                // new x of 1000 is clamped to 960 and -15 to 0.
                float maxX = parentWidth - getWidth();
                float maxY = parentHeight - getHeight();
                if (newX < 0) {
                    newX = 0;
                } else if (newX > maxX) {
                    newX = maxX;
                }
                if (newY < 0) {
                    newY = 0;
                } else if (newY > maxY) {
                    newY = maxY;
                }
                setX(newX);
                setY(newY);
                downX = rx;
                downY = ry;
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                animatePress(true);
                // Example: with a parent width of 1080 the split is 540; a last touch at x 300
                // snaps to marginLeft, and one at 800 snaps to 1080 minus the width minus
                // marginRight.
                float middleBarPos = parentWidth / 2f;
                if (downX <= middleBarPos) {
                    animate().setInterpolator(new AccelerateDecelerateInterpolator())
                            .setDuration(250)
                            .x(marginLeft)
                            .start();
                } else {
                    float targetX = parentWidth - getWidth() - marginRight;
                    animate().setInterpolator(new AccelerateDecelerateInterpolator())
                            .setDuration(250)
                            .x(targetX)
                            .start();
                }
            }
            break;

        }
        // After a drag this returns true without calling super, which keeps the view from
        // performing a click on release.
        return hasMoved || super.onTouchEvent(event);
    }

    /**
     * Cancels any running scale animation so press and release do not overlap; false grows the
     * button to 1.1 and true restores it to 1.
     */
    private void animatePress(boolean init) {
        if (animator != null) {
            animator.cancel();
        }
        animator = animate()
                .scaleX(init ? 1f : 1.1f)
                .scaleY(init ? 1f : 1.1f)
                .setDuration(200);
        animator.start();
    }

    public void setInitData(int entryType, String roomNo, ArrayList<PersonPopItem> persons) {
        this.entryType = entryType;
        this.persons = persons;
        this.roomNo = roomNo;
    }

    @SuppressLint("WrongConstant")
    public boolean presentTo(String target) {
        // Throws IllegalArgumentException when entryType or persons was never set.
        if (entryType == -1 || persons == null) {
            throw new IllegalArgumentException("please call setInitData method first before click");
        }
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            final FragmentActivity activity = (FragmentActivity) context;
            // The dialog is created only once, so data passed to setInitData after the first tap
            // does not reach it.
            if (presentDialog == null) {
                presentDialog = PresentDialog.newInstance(entryType, roomNo, persons);
            }
            // the target can differ on every call, so update it even when the dialog already exists
            presentDialog.setUserId(target);
            if (!presentDialog.isShowing() && !presentDialog.isAdded()) {
                presentDialog.show(activity.getSupportFragmentManager(), "present");
                // Running pending transactions at once makes isAdded true immediately, so a second
                // quick call does not show the dialog twice.
                activity.getSupportFragmentManager().executePendingTransactions();
            }
        }
        // Returns true whether or not the dialog was shown, including when the context is not a
        // FragmentActivity.
        return true;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        presentTo(null);
    }
}
