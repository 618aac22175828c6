/*
 * A footer made in code around one centred text line. setStatus records the status and shows or
 * hides the text, and canLoadMore reads that recorded status. For GONE only the text view is
 * hidden; the frame keeps its own visibility.
 */
package com.common.android.library_common.util_common.recycleview.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.android.library_common.R;

/**
 * The load-more footer of the lists (IRecyclerView): hidden (GONE), "loading" (LOADING) or "no
 * more" (THE_END). More can be loaded only while it is hidden.
 */
public class LoadMoreFooterView extends FrameLayout {
    public enum Status {
        GONE, LOADING, THE_END
    }

    private final TextView tvStatus;
    private Status mStatus;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvStatus = new TextView(context);
        tvStatus.setGravity(Gravity.CENTER);
        // The 12 dp vertical padding is converted to pixels by truncation: at density 2.0 it is 24
        // px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        tvStatus.setPadding(0, padding, 0, padding);
        tvStatus.setTextColor(context.getResources().getColor(R.color.library_hint_text));
        addView(tvStatus, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A new footer starts in GONE, so loading is allowed at once.
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        mStatus = status;
        if (status == Status.GONE) {
            tvStatus.setVisibility(GONE);
        } else {
            tvStatus.setVisibility(VISIBLE);
            tvStatus.setText(status == Status.LOADING ? R.string.library_load_more_loading : R.string.library_load_more_end);
        }
    }

    /**
     * LOADING and THE_END both block loading, so after THE_END a caller has to set GONE again
     * before more can load.
     */
    public boolean canLoadMore() {
        return mStatus == Status.GONE;
    }
}
