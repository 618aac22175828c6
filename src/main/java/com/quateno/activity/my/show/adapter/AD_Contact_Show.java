/*
 * Feeds a pinned-section contact list in which each BN_Contact_Show entry is either a section
 * header (getData() is null) or a contact row. getItemViewType, getView and isItemViewTypePinned
 * all use that split, so PinnedSectionListView can keep header rows pinned. A contact row shows
 * the chosen video and ringtone names, falling back to fixed hint strings. Its setting button
 * posts an ET_PhoneShowSpecialLogic event with the row position over EventBus. The SectionItem
 * array supplied through setSections maps section labels to list positions for SectionIndexer fast
 * scrolling.
 */
package com.quateno.activity.my.show.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.common.android.library_common.util_common.shape.Utils_Shape;
import com.common.android.library_common.util_ui.AD_Base;
import com.dewu.cjldx.R;
import com.hb.views.PinnedSectionListView;
import com.quateno.bean.BN_Contact_Info;
import com.quateno.bean.BN_Contact_Show;
import com.quateno.bean.eventtypes.ET_PhoneShowSpecialLogic;

import org.greenrobot.eventbus.EventBus;

public class AD_Contact_Show extends AD_Base<BN_Contact_Show> implements
        PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {

    /**
     * Starts as an empty array so getSections and getSectionForPosition return without error
     * before setSections is called.
     */
    private SectionItem[] sections;
    private Context mContext;

    public AD_Contact_Show(Context context) {
        super(context);
        mContext = context;
        sections = new SectionItem[0];
    }


    /**
     * A null argument is ignored and the previous sections stay in place.
     */
    public void setSections(SectionItem[] sections) {
        if (sections != null) {
            this.sections = null;
            this.sections = sections;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // ts is the data list held by AD_Base; position must be a valid index into it.
        BN_Contact_Show bn_contact_show = ts.get(position);

        // Header rows, which carry no contact data, get type 1, the only type that
        // isItemViewTypePinned pins.
        if (bn_contact_show.getData() == null) {
            return 1;
        }
        return -1;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHold viewHold;
        if (view == null) {
            // One layout serves both kinds of row; the branches below show or hide its parts
            // instead of inflating a second layout.
            view = inflater.inflate(R.layout.item_contact_list, null);

            viewHold = new ViewHold();

            viewHold.tv_section = view.findViewById(R.id.tv_section);
            viewHold.tv_name = view.findViewById(R.id.tv_name);
            viewHold.tv_video = view.findViewById(R.id.tv_video);
            viewHold.tv_sound = view.findViewById(R.id.tv_sound);
            viewHold.view_line =view.findViewById(R.id.view_line);
            viewHold.ll_content = view.findViewById(R.id.ll_content);
            viewHold.tv_setting = view.findViewById(R.id.tv_setting);

            view.setTag(viewHold);
        } else {
            // Recycled views reuse the holder stored in their tag, which avoids repeating the
            // findViewById calls.
            viewHold = (ViewHold) view.getTag();
        }
        BN_Contact_Show bn_contact_show = ts.get(position);
        if (bn_contact_show.getData() == null) {
            // Every visibility is set in both branches, because a recycled view may come from the
            // other kind of row.
            viewHold.tv_section.setVisibility(View.VISIBLE);
            viewHold.view_line.setVisibility(View.GONE);
            viewHold.ll_content.setVisibility(View.GONE);
            viewHold.tv_section.setText(bn_contact_show.getSection());
        } else {
            BN_Contact_Info bn_contact = bn_contact_show.getData();

            viewHold.tv_section.setVisibility(View.GONE);
            viewHold.view_line.setVisibility(View.VISIBLE);
            viewHold.ll_content.setVisibility(View.VISIBLE);
            viewHold.tv_name.setText(bn_contact_show.getData().name);
            //判断视频
            String videoHint = TextUtils.isEmpty(bn_contact.videoName)? mContext.getResources().getString(R.string.show_hint_3)+mContext.getResources().getString(R.string.show_hint_1):mContext.getResources().getString(R.string.show_hint_3)+bn_contact.videoName;

            // The text is show_hint_3 followed by the video name, or by show_hint_1 when the name
            // is null or empty; the ringtone text below follows the same pattern with show_hint_4
            // and show_hint_2.
            viewHold.tv_video.setText(videoHint);


            //判断铃声
            String soundHint = TextUtils.isEmpty(bn_contact.soundName)? mContext.getResources().getString(R.string.show_hint_4) + mContext.getResources().getString(R.string.show_hint_2):mContext.getResources().getString(R.string.show_hint_4) + bn_contact.soundName;
            viewHold.tv_sound.setText(soundHint);

            //判断有没有设置
            if (TextUtils.isEmpty(bn_contact.soundName) && TextUtils.isEmpty(bn_contact.videoName)) {
                //没有设置
                viewHold.tv_setting.setText(mContext.getResources().getString(R.string.my_hint_9));
                // This branch runs only when both names are empty; if either one is set, the else
                // branch shows my_hint_8 and color_05 instead.
                viewHold.tv_setting.setBackgroundResource(R.drawable.default_setting_btn);
                viewHold.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_02));

            }else{

                viewHold.tv_setting.setText(mContext.getResources().getString(R.string.my_hint_8));
                // Builds a rectangle drawable from the transparent and color_05 colors, which
                // replaces the resource background set in the other branch.
                GradientDrawable gradientDrawable = Utils_Shape.getGradientDrawable(
                        mContext, Utils_Shape.ShapeType.RECTANGLE,
                        mContext.getResources().getColor(R.color.transparent),
                        mContext.getResources().getColor(R.color.color_05),
                        1f, 16f);
                viewHold.tv_setting.setBackgroundDrawable(gradientDrawable);

                viewHold.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_05));

            }

            // A new listener is attached on every bind, so the captured position matches the row
            // this recycled view is currently showing.
            viewHold.tv_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ET_PhoneShowSpecialLogic phoneShowSpecialLogic = new ET_PhoneShowSpecialLogic(ET_PhoneShowSpecialLogic.TASKID_SHOW_ITEM_CLICK);
                    // The receiver gets only the adapter position, so it must read the contact
                    // from the same list this adapter holds.
                    phoneShowSpecialLogic.pos = position;
                    EventBus.getDefault().post(phoneShowSpecialLogic);
                }
            });

        }
        return view;
    }

    /**
     * Caches the row's child views and is stored as the row view's tag.
     */
    static class ViewHold {
        public TextView tv_section;
        public TextView tv_name;
        public TextView tv_video;
        public TextView tv_sound;
        public View  view_line;
        public LinearLayout ll_content;
        public TextView tv_setting;
    }

    /**
     * Holds a section label and two indexes; getPositionForSection returns listPosition, while
     * getSectionForPosition returns the array index rather than sectionPosition.
     */
    public class SectionItem {

        public String section;
        public int sectionPosition;
        public int listPosition;

        public SectionItem(String section, int sectionPosition, int listPosition) {
            this.section = section;
            this.sectionPosition = sectionPosition;
            this.listPosition = listPosition;
        }

    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        // An index past the end is clamped to the last section; for example, index 7 with 5
        // sections reads sections[4].
        if (sectionIndex >= sections.length) {
            sectionIndex = sections.length - 1;
        }
        return sections[sectionIndex].listPosition;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The match is by label text: the row's section string is compared with each SectionItem's
        // section, and the array index of the first match is returned.
        String sectionText = ts.get(position).getSection();

        int size = sections.length;
        if (size > 0) {
            for (int index = 0; index < size; index++) {
                SectionItem item = sections[index];
                if (item.section.equals(sectionText)) {
                    return index;
                }
            }
        }

        // When nothing matches, or there are no sections, the position maps to section 0.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Reports two view types to the list's view recycler, one for header rows and one for
        // contact rows.
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {

        // Only header rows (type 1) stay pinned while the list scrolls.
        if (viewType == 1) {
            return true;
        }
        return false;
    }

}
