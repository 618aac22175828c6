package com.common.android.library_common.util_ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.head.HeadViewRelativeLayout;
import com.common.android.library_common.http.ContextLifeCycleEvent;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_common.eventtype.EventType;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.subjects.PublishSubject;

/**
 * Base of the app's fragments. It emits its lifecycle on mLifeCycleEvents (DESTROY when its view
 * goes, so the requests that fill the view stop), binds the page layout with ButterKnife, puts a
 * title bar over it, and registers on EventBus on request until it is destroyed.
 */
public class FG_Base extends Fragment {
    public final PublishSubject<ContextLifeCycleEvent> mLifeCycleEvents = PublishSubject.create();
    protected Handler handler = new Handler(Looper.getMainLooper());
    /** The "USER_INFO" file: the login and the user's choices. */
    protected Utils_SharedPreferences userSharedPreferences = new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO");
    /** The "sugarBean" file: app data such as the contacts list. */
    protected Utils_SharedPreferences appSharedPreferences = new Utils_SharedPreferences(SApplication.getContext(), "sugarBean");
    protected HeadViewRelativeLayout mHeadViewRelativeLayout;
    private boolean needEventBus;
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifeCycleEvents.onNext(ContextLifeCycleEvent.CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        mLifeCycleEvents.onNext(ContextLifeCycleEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifeCycleEvents.onNext(ContextLifeCycleEvent.RESUME);
    }

    @Override
    public void onPause() {
        mLifeCycleEvents.onNext(ContextLifeCycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        mLifeCycleEvents.onNext(ContextLifeCycleEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mLifeCycleEvents.onNext(ContextLifeCycleEvent.DESTROY);
        handler.removeCallbacksAndMessages(null);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (needEventBus) {
            EventType.unRegisterEventBus(this);
        }
        super.onDestroy();
    }

    /**
     * Registers this fragment on EventBus; it is unregistered in onDestroy.
     */
    public void setNeedEventBus(boolean needEventBus) {
        this.needEventBus = needEventBus;
        if (needEventBus) {
            EventType.registerEventBus(this);
        }
    }

    /**
     * Inflates the page layout and binds this fragment's @BindView fields to it.
     */
    protected View bindView(int layoutId, ViewGroup container) {
        View view = getLayoutInflater().inflate(layoutId, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Puts the title bar (mHeadViewRelativeLayout) over the content and returns the whole; the bar
     * shows only with a title.
     */
    protected View addChildView(View content, String title) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mHeadViewRelativeLayout = new HeadViewRelativeLayout(getActivity());
        mHeadViewRelativeLayout.setTitle(title);
        mHeadViewRelativeLayout.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        root.addView(mHeadViewRelativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    protected void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
