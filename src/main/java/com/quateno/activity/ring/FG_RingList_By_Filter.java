/*
 * Shows a single ring list titled by a "type" argument, built on FG_RingList_V2. Instead of a
 * fixed category, initCatalog fetches the category list, picks one at random and then loads it
 * with initData. onCreateView shows the title bar with a title for types 0, 1 and 2, hides the
 * category indicator and removes the root padding. initHeader is empty, so no header is added.
 */
package com.quateno.activity.ring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.ToastUtil;
import com.dewu.cjldx.R;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.bean.ring.BN_RingCataorgyBody;
import com.quateno.bean.ring.BN_Ring_Cataorgy;
import com.quateno.utils.Utils_Event;

import java.util.List;
import java.util.Random;

public class FG_RingList_By_Filter extends FG_RingList_V2 {

    /**
     * Stores the type under the "type" key that onCreate reads back.
     */
    public static Bundle createBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, the type field keeps whatever value it already had.
            type = args.getInt("type");
        }
        // Only types 2 and 0 log a view event; type 1 logs nothing.
        if (type == 2) {
            Utils_Event.onEvent(getActivity(), "alarmclock2_view");
        } else if (type == 0) {
            Utils_Event.onEvent(getActivity(), "ring2_view");
        }
    }

    @Override
    protected void initCatalog() {
        API_ServiceHome.listRbtCategories(getActivity(), 1, 100, new ProgressSubscriber<BN_RingCataorgyBody>(getActivity()) {
            @Override
            protected void _onNext(BN_RingCataorgyBody o) {
                List<BN_Ring_Cataorgy> list = o.getList();
                if (list != null && list.size() > 0) {
                    //随机取一个目录
                    int i = new Random().nextInt(list.size());
                    cataId = list.get(i).getCateId();
                    // initData runs only after cataId is set; an empty or null category list
                    // leaves the screen with no rings.
                    initData();
                }
            }

            @Override
            protected void _onError(BN_Exception e) {
                ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
            }
        }, false, mLifeCycleEvents);

    }

    @Override
    protected void initHeader() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mHeadViewRelativeLayout.setVisibility(View.VISIBLE);
        // A type other than 0, 1 or 2 leaves the title empty.
        String title = "";
        if (type == 0) {
            title = getResources().getString(R.string.ring_hint_1);
        } else if (type == 1) {
            title = getResources().getString(R.string.ring_hint_2);
        } else if (type == 2) {
            title = getResources().getString(R.string.ring_hint_3);
        }
        mHeadViewRelativeLayout.setTitle(title);
        mMagicIndicator.setVisibility(View.GONE);
        // With the indicator hidden, the root padding is set to zero.
        ll_root.setPadding(0, 0, 0, 0);
        return view;
    }
}
