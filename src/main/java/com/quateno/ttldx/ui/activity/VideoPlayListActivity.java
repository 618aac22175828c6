/*
 * Shows a full-screen video list by hosting a RecommendFragment whose factory depends on how the
 * page was started. The two static starters put the position and the dataJson flag, plus either a
 * tag or the collection flag with a nextId. onCreate reads those extras, builds the fragment with
 * newInstanceByCollect or newInstance, and keeps the screen on. The back arrow and the hardware
 * back key both log an event and call LdAdUtils.loadAd instead of finishing directly. The finish
 * override only adds the slide-out animation.
 */
package com.quateno.ttldx.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.common.android.library_common.util_ui.AC_Base;
import com.dewu.cjldx.R;
import com.gyf.immersionbar.ImmersionBar;
import com.quateno.ttldx.ui.fragment.RecommendFragment;
import com.quateno.utils.LdAdUtils;
import com.quateno.utils.Utils_Event;

import java.util.HashMap;

public class VideoPlayListActivity extends AC_Base {

    private static final String EXTRA_DATA_JSON = "extra_data_json";
    private static final String EXTRA_POSITION = "extra_position";
    private static final String EXTRA_TAG = "extra_tag";
    private static final String EXTRA_COLLECTION="EXTRA_COLLECTION";
    /**
     * Assigned in onCreate before the back-arrow listener is set, so the listener's null check
     * only matters if onCreate changes.
     */
    RecommendFragment fragment;
    /**
     * True only when started through actionVideoPlayCollection; otherwise it defaults to false.
     */
    protected boolean collection;
    /**
     * Stored under the literal key "nextId", not one of the EXTRA_ constants; null when the page
     * was started through actionVideoPlay.
     */
    protected String nextId;

    /**
     * Non-collection start: tag reaches RecommendFragment.newInstance, and dataJson is a boolean
     * passed straight through.
     */
    public static void actionVideoPlay(Context context, int position, boolean dataJson,String tag) {
        Intent i = new Intent(context, VideoPlayListActivity.class);
        i.putExtra(EXTRA_POSITION, position);
        i.putExtra(EXTRA_DATA_JSON, dataJson);
        i.putExtra(EXTRA_TAG,tag);
        context.startActivity(i);
    }

    public static void actionVideoPlayCollection(Context context, int position, boolean dataJson,String nextId) {
        Intent i = new Intent(context, VideoPlayListActivity.class);
        i.putExtra(EXTRA_POSITION, position);
        i.putExtra(EXTRA_DATA_JSON, dataJson);
        i.putExtra(EXTRA_COLLECTION,true);
        i.putExtra("nextId",nextId);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Keeps the display awake while this window is showing, for uninterrupted playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        // If the intent were missing, collection stays false and the non-collection branch below
        // is taken.
        if(intent!=null){
            collection = intent.getBooleanExtra(EXTRA_COLLECTION, false);
            nextId = intent.getStringExtra("nextId");
        }


        overridePendingTransition(R.anim.page_in_right, R.anim.no_anim);
        ImmersionBar.with(mActivity)
                .barColorInt(ContextCompat.getColor(mActivity, R.color.color_06))
                .fitsSystemWindows(true)
                .init();

        // Example: actionVideoPlayCollection(ctx, 3, true, "a") gives collection = true and
        // newInstanceByCollect(3, true, "a"). A missing position falls back to 0 in either branch.
        if(collection){
            fragment = RecommendFragment.newInstanceByCollect(getIntent().getIntExtra(EXTRA_POSITION, 0), getIntent().getBooleanExtra(EXTRA_DATA_JSON,
                    false), nextId);
        }else{
            fragment = RecommendFragment.newInstance(getIntent().getIntExtra(EXTRA_POSITION, 0), getIntent().getBooleanExtra(EXTRA_DATA_JSON, false), getIntent().getStringExtra(EXTRA_TAG));
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //----------------友盟统计----------------
                HashMap<String,String> umengValue = new HashMap<>();
                if(fragment!=null){
                    // The current video's value becomes the "video_id" entry of the quit event;
                    // the map is empty if there is no fragment.
                    umengValue.put("video_id",fragment.fetchCurrentVideoUmengValue());
                }
                Utils_Event.onEventSelf("category_video_play_back_click");
                Utils_Event.onEvent(VideoPlayListActivity.this, "fullscreen_video_quit", umengValue);
                //----------------友盟统计----------------
                LdAdUtils.loadAd(VideoPlayListActivity.this,1);
            }
        });

    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.page_out_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only back on ACTION_DOWN. Returning true skips the default back handling, which
        // would finish the page. Unlike the arrow, this path logs no fullscreen_video_quit event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Utils_Event.onEventSelf("category_video_play_back_click");
            LdAdUtils.loadAd(this,1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
