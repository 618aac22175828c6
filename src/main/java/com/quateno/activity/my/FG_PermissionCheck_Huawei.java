/*
 * Shows the parent page's permission list plus an extra auto-start row. The layout is bound first,
 * then the inherited adapter and item-click handling are attached to the list. Each permission
 * check also refreshes the auto-start tick from a stored flag. Tapping the auto-start text records
 * that key and opens the app's settings screen.
 */
package com.quateno.activity.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.view.MyListView;
import com.dewu.cjldx.R;
import com.quateno.utils.Utils_Media;

/**
 * The permission check page on Huawei devices: the same permission list, and the auto-start entry
 * that opens the app's settings.
 */
public class FG_PermissionCheck_Huawei extends FG_PermissionCheckHomePage {

    /**
     * Request code passed to forwardAppSetting, so the result of the settings screen can be told
     * apart from the page's other requests.
     */
    private static final int REQUEST_AUTO_START = 0x1302;

    MyListView mLvPermission;
    TextView mTvAutoStart;
    TextView tv_title_1;
    TextView tv_title_2;
    ImageView iv_auto_check_hint;
    LinearLayout ll_auto_check_hint;
    ScrollView sv_root;

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container) {
        // The list field is used straight after bindView, so bindView must already have filled the
        // view fields.
        View view = bindView(R.layout.fg_permission_check_huawei, container);
        mLvPermission.setAdapter(mAdapter);
        mLvPermission.setOnItemClickListener(this);
        return view;
    }

    @Override
    protected void checkPermissions() {
        super.checkPermissions();
        boolean autoStart = userSharedPreferences.getBoolean(FinalData.AUTO_START_PERMISSION, false);
        iv_auto_check_hint.setImageResource(autoStart ? R.drawable.icon_permission_select : R.drawable.icon_unselect);
    }

    void onClick(View view) {
        if (view.getId() == R.id.tv_auto_start) {
            mVisitKey = FinalData.AUTO_START_PERMISSION;
            try {
                Utils_Media.forwardAppSetting(getActivity(), REQUEST_AUTO_START);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
