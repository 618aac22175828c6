package com.quateno.customview;

import android.view.View;

/**
 * A tap on a list row.
 */
public interface MyItemClickListener {
    void onItemClick(View v, int position);
}
