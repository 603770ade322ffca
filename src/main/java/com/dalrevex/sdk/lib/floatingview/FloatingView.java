/*
 * Adds one ImageView directly into the activity's content view, placed by setX/setY, and get()
 * keeps a single instance. add() works only while logged in and while no ball exists.
 * removeMainView detaches the ball but keeps stopTurnOver, which remove() also clears. The place
 * is stored in UnionApi's static fields so the next add() starts there. setIconImage must be
 * called again after isShowRedDot changes, because the flag is read only at that point.
 */
package com.dalrevex.sdk.lib.floatingview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrevex.base.cache.ConstData;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.lib.floatingview.utils.ScreenUtils;

/**
 * The floating ball over the game activity (UnionApi.mActivity) while logged in. It can be dragged,
 * snaps to the nearer side and keeps its place in UnionApi.floatX/floatY; a tap opens the user
 * center. Its icon shows the red dot when UnionApi.isShowRedDot is set.
 */
public class FloatingView {

    private static final int BALL_SIZE_DP = 48;
    /**
     * Created on first get() without locking; the class only touches views, which Android requires
     * on the main thread.
     */
    private static FloatingView INSTANCE;

    /**
     * Whether the ball comes back when the game resumes: set by add(), cleared by remove().
     */
    public boolean stopTurnOver;
    /**
     * Set from add() until removeMainView; while it is set, add() does nothing.
     */
    private ImageView mainView;

    public static FloatingView get() {
        if (INSTANCE == null) {
            INSTANCE = new FloatingView();
        }
        return INSTANCE;
    }

    public void add() {
        final Activity activity = UnionApi.mActivity;
        if (!UnionApi.IS_LOGIN_STATE || activity == null || mainView != null) {
            return;
        }
        mainView = new ImageView(activity);
        mainView.setId(Resource.getId(activity, "iv_float_ball"));
        mainView.setX(UnionApi.floatX);
        mainView.setY(UnionApi.floatY);
        mainView.setOnTouchListener(new DragListener());
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity captured at add() time and the role held in ConstData at click
                // time.
                UnionApi.getInstance().showUserCenter(activity, ConstData.unionRole);
            }
        });
        // 48 dp in pixels, for example 144 px at density 3.0.
        int size = ScreenUtils.dip2px(activity, BALL_SIZE_DP);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mainView, new FrameLayout.LayoutParams(size, size));
        setIconImage();
        stopTurnOver = true;
    }

    public void removeMainView() {
        if (mainView != null) {
            ViewGroup parent = (ViewGroup) mainView.getParent();
            if (parent != null) {
                parent.removeView(mainView);
            }
            mainView = null;
        }
    }

    public void remove() {
        removeMainView();
        stopTurnOver = false;
    }

    public void setIconImage() {
        if (mainView != null) {
            mainView.setImageResource(Resource.getDrawable(mainView.getContext(), UnionApi.isShowRedDot ? "union_float_ball_red_dot" : "union_float_ball"));
        }
    }

    /**
     * Moves the ball with the finger; a touch that never passes the touch slop is a click.
     */
    private static class DragListener implements View.OnTouchListener {
        private float downRawX, downRawY, startX, startY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    startX = v.getX();
                    startY = v.getY();
                    moved = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Raw screen coordinates stay steady as the view moves, unlike the event's own
                    // view-relative coordinates.
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // Once the slop is passed, moved stays true, so later small steps still move
                    // the ball.
                    if (Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        moved = true;
                    }
                    if (moved) {
                        v.setX(startX + dx);
                        v.setY(startY + dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!moved) {
                        v.performClick();
                        return true;
                    }
                    View parent = (View) v.getParent();
                    // Snaps by the ball's center. With parent width 1080 and ball width 144, x 600
                    // gives center 672, past 540, so x becomes 936; x 300 gives 0.
                    UnionApi.floatX = v.getX() + v.getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - v.getWidth();
                    // Clamps y into the parent: -50 becomes 0 and, with height 1920, 2000 becomes
                    // 1776.
                    UnionApi.floatY = Math.max(0, Math.min(v.getY(), parent.getHeight() - v.getHeight()));
                    v.setX(UnionApi.floatX);
                    v.setY(UnionApi.floatY);
                    return true;
                default:
                    // Other actions, for example ACTION_CANCEL, change nothing.
                    return false;
            }
        }
    }
}
