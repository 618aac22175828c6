package com.quateno.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.quateno.utils.Utils_Media;

/**
 * Hosts the permission check page, like AC_ContainFGBase. On a Huawei device the Huawei variant of
 * the page is shown in place of FG_PermissionCheckHomePage, with the same arguments.
 */
public class AC_PermissionCheck extends AC_ContainFGBase {

    public static Intent createIntent(Context context, String fragmentClassName, String title, Bundle args) {
        if (Utils_Media.isHuawei() && FG_PermissionCheckHomePage.class.getName().equals(fragmentClassName)) {
            fragmentClassName = FG_PermissionCheck_Huawei.class.getName();
        }
        Intent intent = AC_ContainFGBase.createIntent(context, fragmentClassName, title, args);
        intent.setClass(context, AC_PermissionCheck.class);
        return intent;
    }
}
