package com.common.android.library_common.fragment;

import com.common.android.library_common.util_ui.FG_Base;

/**
 * The common base of the app's page fragments (FG_BtBase, FG_Tab); all it has comes from FG_Base.
 */
public class FG_BtCommonBase extends FG_Base {
}
