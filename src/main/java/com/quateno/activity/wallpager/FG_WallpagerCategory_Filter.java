/*
 * Category picker dialog for wallpapers, built on FG_VideoCategory_Filter and reusing its tagId,
 * adapter and iv_close fields. initGiftDialogUI sets up the dialog's title, close button and grid,
 * and creates the adapter. initData fetches the wallpaper categories, marks the one whose value
 * equals tagId as selected and fills the adapter. Tapping a grid item posts an
 * ET_WallpagerSpecialLogic select event with the item's position and value and then dismisses the
 * dialog, so the actual page switch is left to whichever subscriber receives the event.
 */
package com.quateno.activity.wallpager;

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
import com.quateno.activity.ring.FG_VideoCategory_Filter;
import com.quateno.activity.wallpager.adapter.AD_WallpagerCategory_Filter;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.bean.eventtypes.ET_WallpagerSpecialLogic;
import com.quateno.bean.wallpager.BN_Wallpager_Category;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FG_WallpagerCategory_Filter extends FG_VideoCategory_Filter {




    @Override
    protected void initData() {

        // The response handler calls adapter.setDatas, so adapter must already have been assigned
        // by initGiftDialogUI when the response arrives.
        API_ServiceHome.wallpagerCategory(getActivity(), new ProgressSubscriber<List<BN_Wallpager_Category>>(getActivity()) {

            @Override
            protected void _onNext(List<BN_Wallpager_Category> bn_wallpager_categories) {

                // A null or empty response leaves the grid as it was. The loop stops at the first
                // category whose value equals tagId, so at most one item is marked, and none is
                // marked when no value matches.
                if (bn_wallpager_categories != null && bn_wallpager_categories.size() > 0) {
                    for (BN_Wallpager_Category paper_category : bn_wallpager_categories) {
                        if (paper_category.getValue().equals(tagId)) {
                            paper_category.setSelected(true);
                            break;
                        }
                    }
                    adapter.setDatas(bn_wallpager_categories);

                }


            }

            @Override
            protected void _onError(BN_Exception e) {

                ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
            }
        }, false, null);



    }



    @Override
    protected void initGiftDialogUI(Dialog dialog) {
        // iv_close is stored in the inherited field and gets this fragment as its click listener.
        iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.wallpager_category_hint));

        GridView gv_catelogy = (GridView) dialog.findViewById(R.id.gv_catelogy);

        adapter = new AD_WallpagerCategory_Filter(getActivity());
        gv_catelogy.setAdapter(adapter);


        iv_close.setOnClickListener(this);


        gv_catelogy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // pos is the grid index, and the home page uses it directly as a pager index; the
                // two line up only while both screens hold the category list in the same order.
                BN_Wallpager_Category category = (BN_Wallpager_Category) adapter.getTs().get(position);

                ET_WallpagerSpecialLogic tagSelectEvent = new ET_WallpagerSpecialLogic(ET_WallpagerSpecialLogic.TASKID_SELECT_TAG_ID);
                tagSelectEvent.pos = position;

                tagSelectEvent.tagValue=category.getValue();
                EventBus.getDefault().post(tagSelectEvent);
                dismiss();


            }
        });

    }
}
