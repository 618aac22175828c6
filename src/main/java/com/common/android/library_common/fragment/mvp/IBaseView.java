/*
 * Contract for views: show progress, or show a message given as a String or an int.
 */
package com.common.android.library_common.fragment.mvp;

public interface IBaseView {
    void showProgress();
    void toast(String msg);
    void toast(int string);
}
