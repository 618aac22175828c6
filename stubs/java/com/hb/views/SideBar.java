// Working replacement for the contact list's letter bar (com.hb.views.SideBar), written from this
// app's callers (not from any library's code): the given letters in a column; touching letter i
// moves the list to section i through the adapter's SectionIndexer.
package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class SideBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mFilters = new String[0];
    private ListView mListView;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void setFilters(String[] filters) {
        mFilters = filters == null ? new String[0] : filters;
        invalidate();
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) Math.max(mFilters.length, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellHeight();
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mFilters.length; i++) {
            float centerY = getPaddingTop() + cell * i + cell / 2;
            canvas.drawText(mFilters[i], x, centerY - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && mFilters.length > 0) {
            int index = (int) ((event.getY() - getPaddingTop()) / cellHeight());
            selectSection(Math.max(0, Math.min(index, mFilters.length - 1)));
        }
        return true;
    }

    private void selectSection(int section) {
        ListAdapter adapter = mListView == null ? null : mListView.getAdapter();
        // The adapter's SectionIndexer is asked only when it has rows.
        if (adapter instanceof SectionIndexer && adapter.getCount() > 0) {
            mListView.setSelection(((SectionIndexer) adapter).getPositionForSection(section));
        }
    }
}
