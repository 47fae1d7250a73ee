/*
 * Drags a view inside a RelativeLayout by changing its left and top margins, and treats a touch
 * that never passed the touch slop as a click. The view must carry RelativeLayout.LayoutParams.
 * DOWN records the raw pointer position and the starting margins. MOVE applies the offset from
 * those values. UP either calls onClick or saves the final margins under sp_dragX and sp_dragY.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import cn.zenrevik.offprint.util.AppSPUtils;

/**
 * 可拖动的悬浮按钮，几乎没动的触摸算点击
 */
public abstract class DragOnTouchListener implements View.OnTouchListener {

    private float mDownX, mDownY;
    private int mStartLeft, mStartTop;
    private boolean mMoved;

    public abstract void onClick();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // Offsets are computed before the switch from the last DOWN position; on DOWN itself they
        // are stale and not used.
        int dx = (int) (event.getRawX() - mDownX);
        int dy = (int) (event.getRawY() - mDownY);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = event.getRawX();
            mDownY = event.getRawY();
            mStartLeft = lp.leftMargin;
            mStartTop = lp.topMargin;
            mMoved = false;
            break;
        case MotionEvent.ACTION_MOVE:
            int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            // Once past the slop the touch stays a drag even if the finger comes back, so it can
            // no longer count as a click.
            if (Math.abs(dx) > slop || Math.abs(dy) > slop) {
                mMoved = true;
            }
            // Margins are clamped at zero on the left and top only: a start of 40 with dx -120
            // gives max(0, -80) = 0.
            lp.leftMargin = Math.max(0, mStartLeft + dx);
            lp.topMargin = Math.max(0, mStartTop + dy);
            v.setLayoutParams(lp);
            break;
        case MotionEvent.ACTION_UP:
            if (!mMoved) {
                onClick();
            } else {
                AppSPUtils.savePrefInt("sp_dragX", lp.leftMargin);
                AppSPUtils.savePrefInt("sp_dragY", lp.topMargin);
            }
            break;
        }
        // Always consuming the event keeps the MOVE and UP events coming to this listener.
        return true;
    }
}
