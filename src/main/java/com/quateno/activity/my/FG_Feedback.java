/*
 * Builds the form from fg_feedback inside the page frame titled 意见反馈 and, on a tap of submit,
 * sends both fields in one request whose outcome is shown as a toast.
 */
package com.quateno.activity.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.ToastUtil;
import com.dewu.cjldx.R;
import com.quateno.activity.FG_BtBase;
import com.quateno.api.home.API_ServiceHome;

/**
 * 意见反馈: the user's text and a way to reach them, sent to the server as a suggestion. The page
 * closes once the server has taken it; a refusal shows the server's error text.
 */
public class FG_Feedback extends FG_BtBase {
    /**
     * Bound in onCreateView; they are null before it, and submit reads them only from the click it
     * sets there.
     */
    EditText et_content;
    EditText et_contact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = bindView(R.layout.fg_feedback, container);
        et_content = contentView.findViewById(R.id.et_content);
        et_contact = contentView.findViewById(R.id.et_contact);
        contentView.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return addChildView(contentView, "意见反馈");
    }

    private void submit() {
        // Both texts go as typed, so an empty field is sent as an empty string.
        API_ServiceHome.suggestion(getActivity(), et_content.getText().toString(), et_contact.getText().toString(),
                new ProgressSubscriber<Object>(getActivity()) {
                    @Override
                    protected void _onNext(Object o) {
                        // The application context lets the toast stay on screen after
                        // finishActivity closes the page.
                        ToastUtil.toast(SApplication.getContext(), "提交成功，感谢您的反馈");
                        finishActivity();
                    }

                    @Override
                    protected void _onError(BN_Exception exception) {
                        // The page stays open on an error, so the user's text is kept and can be
                        // sent again.
                        ToastUtil.toast(SApplication.getContext(), exception.getErrorDesc());
                    }
                }, true, mLifeCycleEvents);
    }
}
