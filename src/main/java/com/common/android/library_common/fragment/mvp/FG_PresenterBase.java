/*
 * Fragment base that builds its presenter in onCreateView, binds itself as the presenter's view,
 * and unbinds in onDestroyView, so each presenter spans one view lifecycle.
 */
package com.common.android.library_common.fragment.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.android.library_common.fragment.FG_BtCommonBase;

public abstract class FG_PresenterBase<V, T extends BasePresenter<V>> extends FG_BtCommonBase {
    //presenter泛型
    protected T mPresenter;

    /**
     * Called on every onCreateView, so a recreated view gets a fresh presenter; a null return
     * fails on the next line.
     */
    protected abstract T createPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mPresenter = createPresenter();//创建presenter
        // Unchecked cast: the subclass must implement V, or the failure shows up later where
        // getView's result is used.
        mPresenter.attachView((V) this);//绑定fragment的对应接口，弱引用解防止持有引用导致内存泄露
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }
}
