package com.quateno.ttldx.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.android.library_common.util_common.SoutUtils;
import com.quateno.ttldx.service.LdxWallpaperService;

import java.util.ArrayList;
import java.util.List;

public class LdxWallpaperReceiver extends BroadcastReceiver {

    /**
     * Static, so listeners added through any receiver instance are shared by all instances and
     * stay until removed.
     */
    private static final List<OnVideoWallpaperRespListener> mListeners = new ArrayList<>();
    public static final String INTENT_ACTION_RESPONSE_RESULT = "intent_action_response_result";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            SoutUtils.out("LdxWallpaperReceiver intent = " + intent.getAction());
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int result = bundle.getInt(LdxWallpaperService.ARG_RESPONSE_CODE);
                SoutUtils.out("接收到的code = " + result);
                String path = bundle.getString(LdxWallpaperService.INTENT_EXTRA_VIDEO_FILE_PATH);
                // Every listener gets every broadcast that has extras, whatever its action. A
                // missing code reads as 0 and a missing path as null.
                for (OnVideoWallpaperRespListener listener : mListeners) {
                    if (listener != null) {
                        listener.onVideoWallpaperResp(path, result);
                    }
                }

            }
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            }
        }

    }

    /**
     * Null is ignored. Adding the same listener twice makes it run twice per broadcast.
     */
    public void addOnVideoWallpaperRespListener(OnVideoWallpaperRespListener l) {
        if (l != null) {
            mListeners.add(l);
        }
    }

    public void removeOnVideoWallpaperRespListener(OnVideoWallpaperRespListener l) {
        if (l != null) {
            mListeners.remove(l);
        }
    }

    public void removeAllOnVideoWallpaperRespListener() {
        mListeners.clear();
    }

    public interface OnVideoWallpaperRespListener {
        void onVideoWallpaperResp(String path, int result);
    }
}
