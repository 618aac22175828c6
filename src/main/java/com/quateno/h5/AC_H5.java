/*
 * Activity that builds its layout in code: an optional title bar above a WebView that fills the
 * rest of the screen and loads the URL extra.
 */
package com.quateno.h5;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.common.android.library_common.fragment.head.HeadViewRelativeLayout;
import com.common.android.library_common.util_ui.AC_Base;

/**
 * A web page with the common title bar (back, title) over it; links open in the same page.
 */
public class AC_H5 extends AC_Base {
    public static final String URL = "URL";
    public static final String TITLE = "TITLE";
    public static final String SHOW_TITLE = "SHOW_TITLE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The title bar shows unless SHOW_TITLE is passed as false; a missing extra counts as
        // true.
        if (getIntent().getBooleanExtra(SHOW_TITLE, true)) {
            HeadViewRelativeLayout head = new HeadViewRelativeLayout(this);
            head.setTitle(getIntent().getStringExtra(TITLE));
            root.addView(head, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 lets the WebView take all the space left below the title bar.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}
