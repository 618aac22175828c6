package com.quateno.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quateno.activity.PhoneCallWithNoDialActivity;
import com.quateno.bean.eventtypes.ET_CallInSpecialLogic;
import com.quateno.service.PhoneCallService.CallType;
import com.quateno.utils.Utils_Media;

import org.greenrobot.eventbus.EventBus;

/**
 * Listens to the phone state. While the app is not the default phone app (PhoneCallService then
 * gets no call), a ringing call opens the call screen in its noDial form, and the screen is told
 * when that call connects and ends. PhoneCallActivity starts it when the call screen goes to the
 * background, with the call it shows ("callIn", "callNum").
 */
public class CallListenerService extends Service {

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * The call on screen is an incoming one; its end is reported to the call screen.
     */
    private boolean callIn;
    private String callNum;

    /**
     * The number as the call screen shows it first, e.g. "13812345678" → "138 1234 5678"; a number
     * that can't be formatted is returned as it is.
     */
    public static String formatPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        // the app's numbers are Chinese ones (PhoneCallManager.multiSimNum's carriers)
        String formatted = PhoneNumberUtils.formatNumber(number, "CN");
        return TextUtils.isEmpty(formatted) ? number : formatted;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                callStateChanged(state, phoneNumber);
            }
        };
        try {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("callIn")) {
            callIn = intent.getBooleanExtra("callIn", false);
            callNum = intent.getStringExtra("callNum");
        }
        return START_STICKY;
    }

    protected void callStateChanged(int state, String phoneNumber) {
        // as the default phone app, PhoneCallService shows and follows the call
        if (Utils_Media.isDefaultPhoneCallApp(this)) {
            return;
        }
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            callIn = true;
            if (!TextUtils.isEmpty(phoneNumber)) {
                callNum = phoneNumber;
            }
            PhoneCallWithNoDialActivity.actionStart(this, callNum, CallType.CALL_IN, true);
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (callIn) {
                EventBus.getDefault().post(new ET_CallInSpecialLogic(ET_CallInSpecialLogic.TASKID_CALL_CONN));
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (callIn) {
                EventBus.getDefault().post(new ET_CallInSpecialLogic(ET_CallInSpecialLogic.TASKID_CALL_DISCONN));
            }
            callIn = false;
            callNum = null;
        }
    }

    @Override
    public void onDestroy() {
        try {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
