/*
 * Ring-category version of the category filter dialog. initGiftDialogUI puts an
 * AD_RingCategory_Filter grid in the dialog. initData loads the ring categories through
 * API_ServiceHome, marks the one matching tagId as selected and hands the list to the adapter.
 * Choosing a grid cell posts an ET_RingSpecialLogic event carrying the cell position and category
 * id, then closes the dialog. tagId, adapter, iv_close and dismiss are inherited, since none of
 * them is declared here.
 */
package com.quateno.activity.ring;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.ToastUtil;
import com.dewu.cjldx.R;
import com.quateno.activity.ring.adapter.AD_RingCategory_Filter;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.bean.eventtypes.ET_RingSpecialLogic;
import com.quateno.bean.ring.BN_RingCataorgyBody;
import com.quateno.bean.ring.BN_Ring_Cataorgy;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FG_RingCategory_Filter extends FG_VideoCategory_Filter {

    @Override
    protected void initData() {
        API_ServiceHome.listRbtCategories(
            getActivity(), 1, 100, new ProgressSubscriber<BN_RingCataorgyBody>(getActivity()) {
                @Override
                protected void _onNext(BN_RingCataorgyBody bn_cataorgyBody) {

                    // A null or empty response leaves the adapter's current data untouched.
                    List<BN_Ring_Cataorgy> full_cat = bn_cataorgyBody.getList();
                    if (full_cat != null && full_cat.size() > 0) {
                        for (BN_Ring_Cataorgy item : full_cat) {
                            // Only the first category whose id equals tagId is marked, and the
                            // loop stops there; if nothing matches, no category is marked.
                            if (item.getCateId().equals(tagId)){
                                item.setSelected(true);
                                break;
                            }
                        }
                        adapter.setDatas(full_cat);
                    }
                }

                @Override
                protected void _onError(BN_Exception e) {
                    // A failed request only shows a toast with the exception's description, using
                    // the application context rather than this fragment's activity.
                    ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
                }
            }, false, null);
    }

    @Override
    protected void initGiftDialogUI(Dialog gifDialog) {
        iv_close = (ImageView) gifDialog.findViewById(R.id.iv_close);
        TextView tv_title = (TextView) gifDialog.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.ring_category_hint));

        GridView gv_content = (GridView) gifDialog.findViewById(R.id.gv_catelogy);
        // The adapter field is assigned here, and initData's response callback later writes the
        // category list into it.
        adapter = new AD_RingCategory_Filter(getActivity());
        gv_content.setAdapter(adapter);
        iv_close.setOnClickListener(this);
        gv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The cast relies on the adapter's list holding BN_Ring_Cataorgy items, as
                // initData supplies.
                BN_Ring_Cataorgy cat = (BN_Ring_Cataorgy) adapter.getTs().get(pos);

                ET_RingSpecialLogic specialLogic = new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_SELECT_TAG_ID);
                specialLogic.pos = pos;
                specialLogic.tagValue = cat.getCateId();
                EventBus.getDefault().post(specialLogic);
                // The event is posted before dismiss, so receivers get the chosen tag id and
                // position while the dialog closes.
                dismiss();
            }
        });
    }
}
