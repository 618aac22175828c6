/*
 * createIntent packs the fragment's class name, the title and optional arguments into extras.
 * onCreate reads them back, sets the title only when it is non-empty, and adds the fragment to a
 * new FrameLayout. The fragment is created only on a first start; after a restore, the fragment
 * manager brings back the one it had.
 */
package com.common.android.library_common.util_ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.common.android.library_common.R;

/**
 * Hosts one fragment, named in the intent made by createIntent, with the given arguments. It hands
 * activity results and key presses on to the listeners its fragment sets.
 */
public class AC_ContainFGBase extends AC_Base {
    public static final String FRAGMENT_NAME = "FRAGMENT_NAME";
    public static final String TITLE = "TITLE";
    public static final String ARGS = "ARGS";

    private OnKeyDownListener onKeyDownListener;

    /**
     * Without arguments, the fragment later receives null from getBundleExtra.
     */
    public static Intent createIntent(Context context, String fragmentClassName, String title) {
        return createIntent(context, fragmentClassName, title, null);
    }

    public static Intent createIntent(Context context, String fragmentClassName, String title, Bundle args) {
        Intent intent = new Intent(context, AC_ContainFGBase.class);
        intent.putExtra(FRAGMENT_NAME, fragmentClassName);
        intent.putExtra(TITLE, title);
        if (args != null) {
            intent.putExtra(ARGS, args);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fixed id lets the fragment manager find the container again after a restore.
        container.setId(R.id.library_fragment_container);
        setContentView(container);
        String title = getIntent().getStringExtra(TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(FRAGMENT_NAME));
            fragment.setArguments(getIntent().getBundleExtra(ARGS));
            // commitNow adds the fragment before onCreate returns, so the fragment can register
            // its listeners right away.
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        }
    }

    public void setOnKeyDownListener(OnKeyDownListener listener) {
        onKeyDownListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeyDownListener != null) {
            // The listener only observes the key press: its outcome is ignored, and the default
            // handling, such as Back finishing the activity, still runs.
            onKeyDownListener.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
