package com.quateno.activity;

import com.common.android.library_common.util_ui.AC_Base;

/**
 * Base of the main screen. A tab page that starts an activity for a result (FG_RingList_V2 asks
 * for the write-settings permission) registers on it, as on every AC_Base, to get that result back.
 */
public class AC_Main_Base extends AC_Base {
}
