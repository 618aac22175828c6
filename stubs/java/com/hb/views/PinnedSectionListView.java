// Working replacement for PinnedSectionListView (com.hb.views), written from this app's callers (not
// the library's code): a ListView that keeps the section header of the top row drawn at its top,
// pushed up by the next header; a tap on that header clicks the header's row.
package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

    /** An adapter whose rows of a pinned view type are section headers. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View mPinnedView;
    private int mPinnedPosition = -1;
    private int mPinnedTop;
    private boolean mTouchingPinned;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** This list draws no shadow under the pinned header, so there is nothing to switch. */
    public void setShadowVisible(boolean visible) {
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    /** Finds the header at or above the first shown row and lays out its view for drawing. */
    private void updatePinnedView() {
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition();
        int position = -1;
        if (adapter instanceof PinnedSectionListAdapter && getChildCount() > 0 && first < adapter.getCount()) {
            position = first;
            while (position >= 0 && !isPinned(adapter, position)) {
                position--;
            }
        }
        if (position < 0) {
            mPinnedView = null;
            mPinnedPosition = -1;
            return;
        }
        mPinnedView = adapter.getView(position, mPinnedView, this);
        mPinnedPosition = position;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = mPinnedView.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        mPinnedView.layout(0, 0, width, mPinnedView.getMeasuredHeight());
        // The next header below pushes the pinned one up as it reaches it.
        mPinnedTop = getPaddingTop();
        int last = Math.min(getLastVisiblePosition(), adapter.getCount() - 1);
        for (int i = position + 1; i <= last; i++) {
            if (isPinned(adapter, i)) {
                int nextTop = getChildAt(i - first).getTop();
                mPinnedTop = Math.min(mPinnedTop, nextTop - mPinnedView.getMeasuredHeight());
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        updatePinnedView();
        if (mPinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), mPinnedTop);
            mPinnedView.draw(canvas);
            canvas.restore();
        }
    }

    private boolean isOnPinned(MotionEvent ev) {
        return mPinnedView != null && ev.getY() >= mPinnedTop && ev.getY() < mPinnedTop + mPinnedView.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && isOnPinned(ev)) {
            mTouchingPinned = true;
            return true;
        }
        if (mTouchingPinned) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchingPinned = false;
                if (action == MotionEvent.ACTION_UP && isOnPinned(ev)) {
                    performItemClick(mPinnedView, mPinnedPosition, getAdapter().getItemId(mPinnedPosition));
                }
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
