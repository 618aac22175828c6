/*
 * Shows a pull-to-refresh list of rings for one category, building on FG_RefreshListview. onCreate
 * reads the category ID from the arguments, and onCreateView adds a header with four option rows
 * after the base list exists. initAdapter supplies AD_Ring_List, and getData requests a page of
 * rings for the category using the inherited page and pageSize. It then passes the rows to
 * loadFinishLogic together with the load-more flag.
 */
package com.quateno.activity.ring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.FG_RefreshListview;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.ToastUtil;
import com.dewu.cjldx.R;
import com.quateno.activity.ring.adapter.AD_Ring_List;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.bean.ring.BN_Ring;
import com.quateno.bean.ring.BN_RingBody;

import java.util.List;

public class FG_RingList extends FG_RefreshListview<BN_Ring> {


    /**
     * Null when there are no arguments or the "cataId" key is absent; it is passed unchanged to
     * listRbts.
     */
    protected String cataId;


    /**
     * Stores the category under the "cataId" key that onCreate reads back.
     */
    public static Bundle createBundle(String cataId) {
        Bundle bundle = new Bundle();
        bundle.putString("cataId", cataId);
        return bundle;
    }

    protected void initHeader() {
        // Inflating with a null parent means the layout_* attributes on the header's root element
        // are not applied.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.fg_ring_list_header, null);
        LinearLayout mLlSetPhoneRing = (LinearLayout) header.findViewById(R.id.ll_set_phone_ring);
        LinearLayout mLlSetRing = (LinearLayout) header.findViewById(R.id.ll_set_ring);
        LinearLayout mLlSetVideoRing = (LinearLayout) header.findViewById(R.id.ll_set_video_ring);
        LinearLayout mLlSetNaozhong = (LinearLayout) header.findViewById(R.id.ll_set_naozhong);

        mLlSetPhoneRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mLlSetRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mLlSetVideoRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mLlSetNaozhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Uses lv_refresh from the base class, so this must run after super.onCreateView has
        // created the list.
        lv_refresh.addHeaderView(header);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            cataId = args.getString("cataId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The header is added right after the base view is built and before the view is returned.
        initHeader();
        return view;
    }

    @Override
    protected void initAdapter() {
        // Fills the base class's mADLive field, which the base list uses as its adapter.
        mADLive = new AD_Ring_List(getActivity());
    }

    @Override
    protected void getData(final boolean isLodeMore) {
        API_ServiceHome.listRbts(getActivity(), cataId, false, page, pageSize, new ProgressSubscriber<BN_RingBody>(getActivity()) {
            @Override
            protected void _onNext(BN_RingBody o) {
                List<BN_Ring> list = o.getList();
                // loadFinishLogic receives isLodeMore so that the base class can tell a first or
                // refreshed load from a further page.
                loadFinishLogic(list, isLodeMore);
            }

            @Override
            protected void _onError(BN_Exception e) {
                // A failed request shows a toast and does not call loadFinishLogic.
                ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
            }
        }, false, mLifeCycleEvents);
    }

    @Override
    protected void onViewItemClick(BN_Ring bn_ring) {
    }
}
