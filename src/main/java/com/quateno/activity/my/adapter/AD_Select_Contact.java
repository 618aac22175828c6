/*
 * Shows a contact picker list whose rows are either section headers, marked by null data, or
 * contacts with a selection state and a display name. getView reuses recycled rows through a
 * ViewHold tag and switches each row between header and contact look. The sections array is shared
 * between setSections, which replaces it, and the SectionIndexer methods, which map section
 * indexes to list rows and back. Header rows report view type 1, which isItemViewTypePinned treats
 * as pinned, so the pinned list view can keep the current header on screen. Callers should install
 * sections whose listPosition values match the rows in ts.
 */
package com.quateno.activity.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.common.android.library_common.util_ui.AD_Base;
import com.dewu.cjldx.R;
import com.hb.views.PinnedSectionListView;
import com.quateno.bean.BN_Contact_Info;
import com.quateno.bean.BN_Contact_Show;

//选择联系人列表
public class AD_Select_Contact extends AD_Base<BN_Contact_Show> implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {

    private SectionItem[] sections;

    /**
     * A null argument is ignored, so the previous array, empty at first, stays in use.
     */
    public void setSections(SectionItem[] sections) {
        if (sections != null) {
            this.sections = null;
            this.sections = sections;
        }
    }


    private Context mContext;

    public AD_Select_Contact(Context con) {
        super(con);
        mContext = con;
        // Starts empty so that getSections and getSectionForPosition work before any sections are
        // set.
        sections = new SectionItem[0];
    }

    @Override
    public int getItemViewType(int position) {
        return ts.get(position).getData() == null ? 1 : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // A recycled row already holds its ViewHold in its tag, so the view lookups run only when
        // a row is first inflated.
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = inflater.inflate(R.layout.item_select_contact, null);
            viewHold.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            viewHold.tv_section = (TextView) convertView.findViewById(R.id.tv_section);
            viewHold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHold.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            viewHold.tv_show_name = (TextView) convertView.findViewById(R.id.tv_show_name);
            viewHold.view_line = convertView.findViewById(R.id.view_line);
            viewHold.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        BN_Contact_Show item = ts.get(position);
        // Every visibility is set in both branches because a recycled view may last have shown the
        // other kind of row.
        if (item.getData() == null) {
            viewHold.tv_section.setVisibility(View.VISIBLE);
            viewHold.view_line.setVisibility(View.GONE);
            viewHold.ll_content.setVisibility(View.GONE);
            viewHold.tv_section.setText(item.getSection());
        } else {
            BN_Contact_Info contact_info = item.getData();
            viewHold.tv_section.setVisibility(View.GONE);
            viewHold.view_line.setVisibility(View.VISIBLE);
            viewHold.ll_content.setVisibility(View.VISIBLE);
            viewHold.tv_name.setText(item.getData().name);
            viewHold.tv_phone.setText(item.getData().phone);

            // Fallback order is videoName, then soundName, then the show_hint_1 string. For
            // example, an empty videoName with soundName "a" shows "a".
            String show_name = "";
            if (TextUtils.isEmpty(contact_info.videoName)) {
                show_name = mContext.getResources().getString(R.string.show_hint_1);
                if (!TextUtils.isEmpty(contact_info.soundName)) {
                    show_name = contact_info.soundName;
                }
            } else {
                show_name = contact_info.videoName;
            }
            viewHold.tv_show_name.setText(show_name);

            // Selected rows, and unselected rows with either name set, use color_05. Only
            // unselected rows with neither name set use white_transparent_75.
            if (item.isSelected()) {
                viewHold.iv_select.setImageResource(R.drawable.icon_permission_select);
                viewHold.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_05));
                viewHold.tv_phone.setTextColor(mContext.getResources().getColor(R.color.color_05));
            } else {
                viewHold.iv_select.setImageResource(R.drawable.icon_unselect);
                if (TextUtils.isEmpty(contact_info.videoName)) {
                    if (!TextUtils.isEmpty(contact_info.soundName)) {
                        viewHold.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_05));
                        viewHold.tv_phone.setTextColor(mContext.getResources().getColor(R.color.color_05));
                    } else {
                        viewHold.tv_name.setTextColor(mContext.getResources().getColor(R.color.white_transparent_75));
                        viewHold.tv_phone.setTextColor(mContext.getResources().getColor(R.color.white_transparent_75));
                    }
                } else {
                    viewHold.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_05));
                    viewHold.tv_phone.setTextColor(mContext.getResources().getColor(R.color.color_05));
                }
            }
        }
        return convertView;
    }

    static class ViewHold {
        public LinearLayout ll_content;
        public TextView tv_section;
        public TextView tv_name;
        public TextView tv_phone;
        public TextView tv_show_name;
        public View view_line;
        public ImageView iv_select;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // Indexes past the end are clamped to the last section. With 3 sections, a request for
        // section 5 returns the listPosition of section 2.
        if (section >= sections.length) {
            section = sections.length - 1;
        }
        return sections[section].listPosition;
    }

    @Override
    public int getSectionForPosition(int i) {
        // Matches the row's section string against each SectionItem in order and returns the first
        // match. When nothing matches, it returns 0.
        String sectionStr = ts.get(i).getSection();
        for (int ii = 0, size = sections.length; ii < size; ii++) {
            if (sections[ii].section.equals(sectionStr)) {
                return ii;
            }
        }
        return 0;
    }

    public class SectionItem {
        public String section;
        public int sectionPosition;
        /**
         * Row index in the adapter that getPositionForSection returns for this section.
         */
        public int listPosition;

        public SectionItem(String section, int sectionPosition, int listPosition) {
            this.section = section;
            this.sectionPosition = sectionPosition;
            this.listPosition = listPosition;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two kinds of row, headers and contacts.
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int i) {
        return i == 1;
    }
}
