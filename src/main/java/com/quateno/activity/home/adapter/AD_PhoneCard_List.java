package com.quateno.activity.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.android.library_common.util_ui.AD_Base;
import com.dewu.cjldx.R;
import com.quateno.bean.ring.BN_PhoneCard;

/**
 * The SIM cards to call with, one row each (card, carrier, number), in the order of
 * PhoneCallManager.multiSimNum.
 */
public class AD_PhoneCard_List extends AD_Base<BN_PhoneCard> {

    public AD_PhoneCard_List(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHold viewHold;
        if (view == null) {
            view = inflater.inflate(R.layout.item_phone_card, parent, false);
            viewHold = new ViewHold();
            viewHold.tv_company_name = view.findViewById(R.id.tv_company_name);
            viewHold.tv_phone_num = view.findViewById(R.id.tv_phone_num);
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }
        BN_PhoneCard card = ts.get(position);
        // the carrier is unknown without an IMSI, and the number often is: the card's place names it
        String name = "卡" + (position + 1);
        if (!TextUtils.isEmpty(card.getCompanyName())) {
            name = name + " " + card.getCompanyName();
        }
        viewHold.tv_company_name.setText(name);
        viewHold.tv_phone_num.setText(card.getPhoneNum());
        return view;
    }

    static class ViewHold {
        TextView tv_company_name;
        TextView tv_phone_num;
    }
}
