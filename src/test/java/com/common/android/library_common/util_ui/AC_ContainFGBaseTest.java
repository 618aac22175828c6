/*
 * Checks AC_ContainFGBase under Robolectric. createIntent names FG_Hosted and carries a Bundle;
 * the activity is brought up with setup; the test then finds the fragment in
 * library_fragment_container, reads its title bar and its content, and feeds an activity result
 * back. FG_Hosted registers itself as the activity's result listener and wraps a TextView under
 * the title bar. It keeps the last result code it gets.
 */
package com.common.android.library_common.util_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.android.library_common.R;
import com.common.android.library_common.application.SApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * AC_ContainFGBase hosts the fragment named in createIntent, with its arguments and its title bar,
 * and hands activity results on to the listener the fragment set.
 */
@RunWith(RobolectricTestRunner.class)
public class AC_ContainFGBaseTest {
    /**
     * Public and static with the implicit no-argument constructor, which a fragment made from its
     * class name needs.
     */
    public static class FG_Hosted extends FG_Base implements OnActivityForResultListener {
        int resultCode;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // onCreate runs after the fragment is attached, so getActivity() here is the hosting
            // AC_ContainFGBase.
            super.onCreate(savedInstanceState);
            ((AC_ContainFGBase) getActivity()).setOnActivityForResultListener(this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView content = new TextView(getActivity());
            content.setText(getArguments().getString("text"));
            // addChildView puts the content under the title bar. The test finds the content as
            // child 1 of the fragment's root view and the title in library_head_title.
            return addChildView(content, "标题");
        }

        @Override
        public void activityForResultHandler(int requestCode, int resultCode, Intent data) {
            this.resultCode = resultCode;
        }
    }

    @Test
    public void hostsTheNamedFragmentWithItsArguments() {
        Bundle args = new Bundle();
        args.putString("text", "内容");
        Intent intent = AC_ContainFGBase.createIntent(SApplication.getContext(), FG_Hosted.class.getName(), "", args);

        // setup() runs create, start, resume and visible, so the fragment's view exists before the
        // lookups.
        ActivityController<AC_ContainFGBase> controller = Robolectric.buildActivity(AC_ContainFGBase.class, intent).setup();
        AC_ContainFGBase activity = controller.get();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.library_fragment_container);
        assertNotNull(fragment);
        assertSame(FG_Hosted.class, fragment.getClass());
        FG_Hosted hosted = (FG_Hosted) fragment;
        assertEquals(View.VISIBLE, hosted.mHeadViewRelativeLayout.getVisibility());
        assertEquals("标题", ((TextView) hosted.mHeadViewRelativeLayout.findViewById(R.id.library_head_title)).getText().toString());
        assertEquals("内容", ((TextView) ((ViewGroup) hosted.getView()).getChildAt(1)).getText().toString());

        Intent request = new Intent("pick");
        activity.startActivityForResult(request, 7);
        // The result for request code 7 must reach the listener the fragment set, which stores
        // RESULT_OK.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, hosted.resultCode);
    }
}
