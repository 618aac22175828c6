/*
 * Renders one ring entry in a list row: title, description, listen count and a circular cover
 * image, plus four action buttons and an expandable play area. setData fills the views and
 * installs click listeners. Each listener posts an ET_RingSpecialLogic event carrying a task id
 * and the ring's id, so the real handling happens in whichever EventBus subscriber receives it.
 * ringPlayStatus uses the item's expand flag to show or hide the bottom bar, play icon and
 * progress ring, and draws playback progress.
 */
package com.quateno.activity.ring.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.common.android.library_common.fragment.adapter.BaseHolder;
import com.common.android.library_imageloader.ImageLoaderFactory;
import com.dewu.cjldx.R;
import com.quateno.bean.eventtypes.ET_RingSpecialLogic;
import com.quateno.bean.ring.BN_Ring;
import com.quateno.customview.CircularProgressView;

import org.greenrobot.eventbus.EventBus;

public class VH_Ring_List extends BaseHolder<BN_Ring> {
    @BindView(R.id.ll_ring_content)
    LinearLayout ll_ring_content;
    @BindView(R.id.progressview)
    CircularProgressView progressview;
    @BindView(R.id.iv_ring)
    ImageView iv_ring;
    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.tv_zan_count)
    TextView tv_zan_count;
    @BindView(R.id.ll_content_bottom)
    LinearLayout ll_content_bottom;
    @BindView(R.id.ll_set_phone_ring)
    LinearLayout ll_set_phone_ring;
    @BindView(R.id.ll_set_ring)
    LinearLayout ll_set_ring;
    @BindView(R.id.ll_set_naozhong)
    LinearLayout ll_set_naozhong;
    @BindView(R.id.ll_set_collect)
    LinearLayout ll_set_collect;

    private Context mContext;

    /**
     * The context is kept only for the image loader in setData. The view fields are assigned by
     * VH_Ring_List_ViewBinding, so they are null until that binding has run.
     */
    public VH_Ring_List(Context context) {
        mContext = context;
    }

    @Override
    public void setData(int position, final BN_Ring item) {

        tv_title.setText(item.getTitle());
        tv_desc.setText(item.getAword());
        tv_zan_count.setText(item.getListenCount());
        ImageLoaderFactory.getInstance().obtainImageLoader().loadCircleImage(mContext, item.getImgUrl(), iv_ring, R.drawable.image_loading_default);
        ringPlayStatus(item);
        // Listeners are replaced on every bind because each one captures this call's item; without
        // that, a reused row would act on the ring it showed before. All four follow the same
        // pattern and differ only in the task id.
        ll_set_phone_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ET_RingSpecialLogic eventType = new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_SET_PHONE_RING);
                eventType.soundId = item.getId();
                EventBus.getDefault().post(eventType);
            }
        });

        ll_set_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ET_RingSpecialLogic eventType = new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_SET_RING);
                eventType.soundId = item.getId();
                EventBus.getDefault().post(eventType);

            }
        });

        ll_set_naozhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ET_RingSpecialLogic eventType = new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_SET_NAOZHONG);
                eventType.soundId = item.getId();
                EventBus.getDefault().post(eventType);


            }
        });

        ll_set_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ET_RingSpecialLogic eventType = new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_SET_COLLECT);
                eventType.soundId = item.getId();
                EventBus.getDefault().post(eventType);

            }
        });


    }


    /**
     * Called from setData on every bind, so visibility and progress are set again for row views
     * that previously showed another ring.
     */
    protected void ringPlayStatus(BN_Ring item) {
        if (item.isExpand()) {
            ll_content_bottom.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.VISIBLE);
            progressview.setVisibility(View.VISIBLE);
            // Skipped when the duration is 0, so the division never has a zero divisor; in that
            // case the progress ring keeps whatever value it already had.
            if (item.getDuration() != 0) {

                // Current position over total duration, scaled by 100 and truncated to a whole
                // percent by the int cast.
                int percent = (int) (item.getCurrDuration() / item.getDuration() * 100f);
                progressview.setProgress(percent);
            }
        } else {

            ll_content_bottom.setVisibility(View.GONE);
            iv_play.setVisibility(View.GONE);
            progressview.setVisibility(View.GONE);

            // Clearing the progress means that a row expanded later, or reused for another ring,
            // does not begin from an old percentage.
            progressview.setProgress(0);

        }

    }
}
