package com.common.android.library_common.util_common;

/**
 * Base of the app's FinalData key holder.
 */
public class FinalDataBase {
}
