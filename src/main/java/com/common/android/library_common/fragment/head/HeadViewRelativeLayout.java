/*
 * Inflates the head layout into itself, colours its background, and keeps the title view for
 * setTitle.
 */
package com.common.android.library_common.fragment.head;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.library_common.R;

/**
 * The title bar that FG_Base.addChildView puts over a page: a back button that finishes the
 * activity, and the title.
 */
public class HeadViewRelativeLayout extends RelativeLayout {
    private final TextView tvTitle;

    public HeadViewRelativeLayout(Context context) {
        super(context);
        inflate(context, R.layout.library_head_view, this);
        setBackgroundColor(getResources().getColor(R.color.library_head_bg));
        tvTitle = findViewById(R.id.library_head_title);
        findViewById(R.id.library_head_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; with any other context the tap does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
