/*
 * Base for presenters that keep a weak link to their view, optionally subscribe themselves to the
 * default EventBus while attached, and copy login and profile values from the "USER_INFO"
 * preferences into static fields. attachView must come before getView, because getView reads the
 * reference that attachView creates and detachView sets to null. The user fields are static, so
 * every presenter sees the values loaded by the most recent getUserInfo call.
 */
package com.common.android.library_common.fragment.mvp;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.Utils_SharedPreferences;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter<T>  {
    /**
     * Weak so the presenter does not keep a destroyed view alive; get() returns null once the view
     * has been collected.
     */
    protected WeakReference<T> mWeakReference;
    /**
     * Fixed at construction; decides whether attachView and detachView touch EventBus at all.
     */
    protected boolean needEventBus;
    public Utils_SharedPreferences sharedPreferences;
    /**
     * Static and shared by all presenters: null until getUserInfo first runs, then the stored
     * value or "" when nothing was saved.
     */
    public static String TOKEN;
    public static String PASSPORTID;
    public static boolean ISLOGIN;
    public static String MOBILE;
    public static String headImageUrl;
    public static String nickName;
    public String userName;
            public BasePresenter(boolean needEventBus) {
        this.needEventBus = needEventBus;
    }

    public void attachView(T view) {
        if (needEventBus) {
            // Unregistering first lets attachView run twice, since EventBus refuses to register
            // the same subscriber again; register also fails when the subclass declares no
            // @Subscribe method, so such presenters must pass false.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            EventBus.getDefault().register(this);
        }

        mWeakReference = new WeakReference<>(view);
    }

    public void detachView() {
        if (needEventBus && EventBus.getDefault().isRegistered(this)) {//判断是否注册；如果是 则反注册
            EventBus.getDefault().unregister(this);
        }

        if (mWeakReference != null) {//如果弱引用不为空则清除引用，垃圾回收；变量为空
            mWeakReference.clear();
            mWeakReference = null;
        }
    }

    public T getView() {
        // Throws NullPointerException before attachView or after detachView; returns null if the
        // view was already collected.
        return mWeakReference.get();
    }
    public abstract void showProgress();

    /**
     * 获取个人信息
     */
    protected void getUserInfo() {
        // Values are copied out once, so later writes to these preferences are not seen until this
        // runs again.
        sharedPreferences = new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO");
        ISLOGIN = sharedPreferences.getBoolean(FinalData.ISLOGIN, false);//是否登录
        TOKEN = sharedPreferences.getString(FinalData.TOKEN, "");
        PASSPORTID = sharedPreferences.getString(FinalData.PASSPORTID, "");//用户id
        MOBILE = sharedPreferences.getString(FinalData.MOBILE, "");//手机号
        headImageUrl = sharedPreferences.getString("headImageUrl", "");//头像
        nickName = sharedPreferences.getString("nickName", "");//昵称
    }

}
