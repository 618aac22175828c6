/*
 * RecyclerView adapter for ring rows. Each row shows either a rendered ad or a ring with title,
 * image, play progress and action buttons. Expand state and current play time are read from each
 * BN_Ring; binding never changes the expand flag. Every tap becomes an ET_RingSpecialLogic event
 * on EventBus that carries taskId, so the receiver can tell which list sent it. The type field
 * decides which action buttons are hidden and which analytics event names are logged.
 */
package com.quateno.activity.ring.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.common.android.library_common.util_common.shape.Utils_Shape;
import com.common.android.library_imageloader.ImageLoaderFactory;
import com.dewu.cjldx.R;
import com.quateno.bean.eventtypes.ET_RingSpecialLogic;
import com.quateno.bean.ring.BN_Ring;
import com.quateno.customview.CircularProgressView;
import com.quateno.customview.MyItemClickListener;
import com.quateno.utils.Utils_Event;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AD_RvRingList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Each holder copies this listener in its constructor, so it must be set before rows are
     * created. Holders that already exist keep the old value.
     */
    private MyItemClickListener myItemClickListener;
    private List<BN_Ring> data = new ArrayList<>();
    /**
     * 0, 1 and 2 each hide two of the three setting buttons; -1 only changes the analytics name
     * for collecting. Any other value leaves all buttons as inflated.
     */
    private int type = 0;
    Fragment fragment;
    /**
     * Copied into every posted event as currentTaskId.
     */
    protected int taskId;

    /**
     * Gates notification(); while false, calling it does nothing.
     */
    protected boolean refreshAll = true;
    private RecyclerView recyclerview;


    public AD_RvRingList(Context context, Fragment fragment, int type, int taskId) {
        this.mContext = context;
        this.type = type;
        this.fragment = fragment;
        this.taskId = taskId;
    }

    public void setMyItemClickListener(MyItemClickListener listener) {
        this.myItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.item_ring_list, parent, false);
        return new OneViewholder(item, myItemClickListener);
    }

    /**
     * Expanded rows show the bottom bar, play icon and progress ring. Progress is currDuration /
     * duration * 100 in float, then truncated: 1500 of 6000 gives 25. When duration is 0 the
     * progress is left unchanged. Collapsed rows hide all three and reset both currDuration and
     * progress to 0.
     */
    protected void ringPlayStatus(final OneViewholder viewHolder, BN_Ring ring) {
        if (ring.isExpand()) {//当前是否展开中
            viewHolder.ll_content_bottom.setVisibility(View.VISIBLE);
            viewHolder.iv_play.setVisibility(View.VISIBLE);
            viewHolder.progressview.setVisibility(View.VISIBLE);
            if(ring.getDuration()!=0){
                int s=(int)(ring.getCurrDuration()*1.0f/ring.getDuration()*100);
                viewHolder.progressview.setProgress(s);
                viewHolder.progressview.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.progressview.setVisibility(View.GONE);
            ring.setCurrDuration(0);
            viewHolder.ll_content_bottom.setVisibility(View.GONE);
            viewHolder.iv_play.setVisibility(View.GONE);
            viewHolder.progressview.setVisibility(View.GONE);
            viewHolder.progressview.setProgress(0);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder_, final int position) {

        final BN_Ring ring = data.get(position);

        final OneViewholder viewHolder = (OneViewholder) holder_;

        // A recycled holder may still contain the previous ad's view, so the container is emptied
        // before every bind.
        viewHolder.frame_ad_container.removeAllViews();

        // Ad rows return here, so no text, image or click handlers are set for them; the ring
        // content is only hidden.
        if (ring.mExpressAd != null) {
            viewHolder.ll_content.setVisibility(View.GONE);
            viewHolder.frame_ad_container.setVisibility(View.VISIBLE);
            viewHolder.frame_ad_container.setTag(ring.mExpressAd);
            //广告渲染
            ring.mExpressAd.render(viewHolder.frame_ad_container);
            return;
        } else {
            viewHolder.ll_content.setVisibility(View.VISIBLE);
            viewHolder.frame_ad_container.setVisibility(View.GONE);
        }

        viewHolder.tv_title.setText(ring.getTitle());
        viewHolder.tv_desc.setText(ring.getAword());
        viewHolder.tv_zan_count.setText(ring.getListenCount());


        // Each of the four buttons gets its own rounded rectangle in color_33.
        GradientDrawable gd = Utils_Shape.getGradientDrawable(mContext, Utils_Shape.ShapeType.RECTANGLE, mContext.getResources().getColor(R.color.color_33), mContext.getResources().getColor(R.color.color_33), 0, 18);
        viewHolder.ll_set_phone_ring.setBackgroundDrawable(gd);
        GradientDrawable gd1 = Utils_Shape.getGradientDrawable(mContext, Utils_Shape.ShapeType.RECTANGLE, mContext.getResources().getColor(R.color.color_33), mContext.getResources().getColor(R.color.color_33), 0, 18);
        viewHolder.ll_set_ring.setBackgroundDrawable(gd1);
        GradientDrawable gd2 = Utils_Shape.getGradientDrawable(mContext, Utils_Shape.ShapeType.RECTANGLE, mContext.getResources().getColor(R.color.color_33), mContext.getResources().getColor(R.color.color_33), 0, 18);
        viewHolder.ll_set_naozhong.setBackgroundDrawable(gd2);
        GradientDrawable gd3 = Utils_Shape.getGradientDrawable(mContext, Utils_Shape.ShapeType.RECTANGLE, mContext.getResources().getColor(R.color.color_33), mContext.getResources().getColor(R.color.color_33), 0, 18);
        viewHolder.ll_set_collect.setBackgroundDrawable(gd3);
        // These branches only hide views and never show them again. That is consistent only
        // because type is fixed for the adapter's lifetime.
        if (type == 0) {//铃声
            viewHolder.ll_set_naozhong.setVisibility(View.GONE);
            viewHolder.ll_set_ring.setVisibility(View.GONE);
        } else if (type == 1) {
            viewHolder.ll_set_phone_ring.setVisibility(View.GONE);
            viewHolder.ll_set_naozhong.setVisibility(View.GONE);
        } else if (type == 2) {
            viewHolder.ll_set_phone_ring.setVisibility(View.GONE);
            viewHolder.ll_set_ring.setVisibility(View.GONE);
        }
        // The label reflects the ring's current collection flag.
        if (ring.isCollection()) {
            viewHolder.tv_collect.setText(mContext.getResources().getString(R.string.ring_hint_4_2));
        } else {
            viewHolder.tv_collect.setText(mContext.getResources().getString(R.string.ring_hint_4));
        }
        ImageLoaderFactory.getInstance().obtainImageLoader().loadCircleImage(mContext, ring.getImgUrl(), viewHolder.iv_ring, R.drawable.icon_default_play_bg);
            // Applies the stored expand state, so a recycled holder doesn't keep the previous
            // row's progress or bar.
            ringPlayStatus(viewHolder, ring);
        viewHolder.ll_ring_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler doesn't toggle ring.isExpand(). It re-applies the current state,
                // then posts play if the row was collapsed or pause if it was expanded; changing
                // the state is left to whoever handles the event.
                final boolean expand = ring.isExpand();

                ringPlayStatus(viewHolder, ring);
                if (!expand) {
                    ET_RingSpecialLogic event = new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_SOUND_PLAY);
                    event.currentTaskId=taskId;
                    event.soundUrl=ring.getAudioUrl();
                    event.soundName=ring.getTitle();
                    event.soundId=ring.getId();
                    // The position captured at bind time. It stays accurate only because rows
                    // after an insert or removal are bound again.
                    event.playPos=position;
                    EventBus.getDefault().post(event);
                } else {
                    ET_RingSpecialLogic event = new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_SOUND_PAUSE);
                    event.currentTaskId=taskId;
                    event.soundId=ring.getId();
                    EventBus.getDefault().post(event);
                }
            }
        });
        //设置为铃声
        viewHolder.ll_set_phone_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ET_RingSpecialLogic setPhoneRingEvent = new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_SET_PHONE_RING);
                setPhoneRingEvent.currentTaskId=taskId;
                setPhoneRingEvent.soundId=ring.getId();
                setPhoneRingEvent.soundUrl=ring.getAudioUrl();
                setPhoneRingEvent.soundName=ring.getTitle();
                EventBus.getDefault().post(setPhoneRingEvent);
                // Type 0 logs the ring-page name; every other type logs the home name.
                if (type == 0) {
                    Utils_Event.onEvent(mContext, "ring2_button_set_ring");
                } else {
                    Utils_Event.onEvent(mContext, "home3_button_set_ring");
                }
            }
        });
        //设置为彩铃设置
        viewHolder.ll_set_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ET_RingSpecialLogic event = new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_SET_RING);
                event.currentTaskId=taskId;
                event.soundId=ring.getId();
                event.soundUrl=ring.getAudioUrl();
                event.soundName=ring.getTitle();
                EventBus.getDefault().post(event);
                Utils_Event.onEvent(mContext, "home3_button_set_colorring");
            }
        });
        //设置为闹钟
        viewHolder.ll_set_naozhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ET_RingSpecialLogic setNahozengEvent = new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_SET_NAOZHONG);
                setNahozengEvent.currentTaskId=taskId;
                setNahozengEvent.soundId=ring.getId();
                setNahozengEvent.soundUrl=ring.getAudioUrl();
                setNahozengEvent.soundName=ring.getTitle();
                EventBus.getDefault().post(setNahozengEvent);

                if (type == 2) {
                    Utils_Event.onEvent(mContext, "alarmclock2_button_set_alarmclock");
                } else {
                    Utils_Event.onEvent(mContext, "home2_button_set_alarmclock");
                }
            }
        });
        //收藏
        viewHolder.ll_set_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ET_RingSpecialLogic setCollectionEvent = new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_SET_COLLECT);
                setCollectionEvent.currentTaskId=taskId;
                setCollectionEvent.soundId=ring.getId();
                setCollectionEvent.playPos=position;
                setCollectionEvent.soundName=ring.getTitle();
                // Sends the flag's value before the tap; the adapter does not flip it itself.
                setCollectionEvent.collection=ring.isCollection();
                EventBus.getDefault().post(setCollectionEvent);

                // Type 1 and any other unlisted type log no analytics event.
                if (type == 2) {
                    Utils_Event.onEvent(mContext, "alarmclock2_button_music_collect");
                } else if (type == 0) {
                    Utils_Event.onEvent(mContext, "ring2_button_music_collect");
                } else if (type == -1) {
                    Utils_Event.onEvent(mContext, "home2_button_music_collect");
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public void notification() {
        if (refreshAll) {
            notifyDataSetChanged();
        }
    }

    /**
     * Appends one row and rebinds from it to the end.
     */
    public void addItem(BN_Ring data) {
        this.data.add(data);
        notifyItemInserted(this.data.size() - 1);
        notifyItemRangeChanged(this.data.size() - 1, this.data.size());

    }

    /**
     * pos must be within range. Rows after it are bound again so their click listeners capture
     * the new position.
     */
    public void removeItem(int pos) {
        this.data.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, this.data.size() - pos);
    }


    /**
     * Looks up the row's views once. A tap on the whole item is forwarded to the listener with the
     * holder's current adapter position.
     */
    class OneViewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout ll_ring_content, ll_set_phone_ring, ll_set_ring, ll_set_naozhong, ll_set_collect, ll_content, ll_content_bottom;
        private TextView tv_title, tv_desc, tv_zan_count, tv_collect;
        private ImageView iv_ring, iv_play, iv_collect;
        private CircularProgressView progressview;

        private ViewGroup frame_ad_container;

        private MyItemClickListener mListener;

        public OneViewholder(View itemView, MyItemClickListener listener) {
            super(itemView);
            mListener = listener;
            itemView.setOnClickListener(this);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            frame_ad_container = (ViewGroup) itemView.findViewById(R.id.frame_ad_container);
            ll_ring_content = (LinearLayout) itemView.findViewById(R.id.ll_ring_content);
            progressview = (CircularProgressView) itemView.findViewById(R.id.progressview);
            iv_ring = (ImageView) itemView.findViewById(R.id.iv_ring);
            iv_play = (ImageView) itemView.findViewById(R.id.iv_play);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_zan_count = (TextView) itemView.findViewById(R.id.tv_zan_count);
            ll_content_bottom = (LinearLayout) itemView.findViewById(R.id.ll_content_bottom);
            ll_set_phone_ring = (LinearLayout) itemView.findViewById(R.id.ll_set_phone_ring);
            ll_set_ring = (LinearLayout) itemView.findViewById(R.id.ll_set_ring);
            ll_set_naozhong = (LinearLayout) itemView.findViewById(R.id.ll_set_naozhong);
            ll_set_collect = (LinearLayout) itemView.findViewById(R.id.ll_set_collect);
            iv_collect = (ImageView) itemView.findViewById(R.id.iv_collect);
            tv_collect = (TextView) itemView.findViewById(R.id.tv_collect);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, item taps are ignored.
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }



    /**
     * Returns the live list, so changes made through it are not shown until a notify call.
     */
    public List<BN_Ring> getData() {
        return data;
    }

    /**
     * Keeps the caller's list itself and does not notify. Later addItem and removeItem calls
     * change that same list.
     */
    public void setData(List<BN_Ring> data) {
        this.data = data;
    }

    public boolean isRefreshAll() {
        return refreshAll;
    }

    public void setRefreshAll(boolean refreshAll) {
        this.refreshAll = refreshAll;
    }
}
