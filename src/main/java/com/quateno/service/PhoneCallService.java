/*
 * Receives calls from the platform telecom framework as an InCallService. It publishes each new
 * Call, and itself, into PhoneCallManager's static fields, which the manager then uses to answer,
 * hang up, hold and route audio. An incoming ringing call is marked as in progress in preferences,
 * and its ringer is muted unless the default-sound setting or the caller's contact entry allows
 * sound. The call screen then opens after 500 ms. A call waiting for SIM selection is passed to a
 * SIM-picker activity and disconnected; every other state is opened as an outgoing call. A
 * per-call callback posts connect and disconnect events and restores the ring, and a headset
 * receiver reroutes audio on plug changes.
 */
package com.quateno.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.util.Log;
import android.widget.RemoteViews;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.logutil.DebugLog;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.quateno.activity.PhoneCallActivity;
import com.quateno.activity.home.AC_TranslucentSimCard;
import com.quateno.bean.BN_Contact_Info;
import com.quateno.bean.eventtypes.ET_CallInSpecialLogic;
import com.quateno.db.QuatenoDatabase;
import com.quateno.db.impl.ContactInfoImpl;
import com.quateno.db.impl.IContactImpl;
import com.qb.mon.MonSDK;
import com.qq.e.R;

import org.greenrobot.eventbus.EventBus;

public class PhoneCallService extends InCallService {

    private static final String TAG = "PhoneCallService";
    public enum CallType {
        CALL_IN, CALL_OUT
    }
    /**
     * Assigned only in the ringing branch. Until an incoming call has arrived, the disconnect
     * callback skips restoring the ring volume.
     */
    protected PhoneCallManager phoneCallManager;

    /**
     * One fixed id, so each new call replaces the previous notification and onCallRemoved cancels
     * it.
     */
    private static final int NOTIFY_ID = 0;
    private NotificationManager mNotificationManager;
    /**
     * Shared by onCallAdded, the delayed runnable and sendNotification. The runnable reads these
     * fields when it runs, so it sees the values stored by the latest onCallAdded.
     */
    String phoneNumber;
    Notification mNotification;
    CallType finalCallType;

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        //开启服务之后
        call.registerCallback(callback);
        PhoneCallManager.call = call;
        PhoneCallManager.mCallService = PhoneCallService.this;
        try{
            //电话状态
            CallType callType = CallType.CALL_OUT;
            // With a null handle, phoneNumber stays cleared so no earlier number carries over.
            phoneNumber = null;
            if(call.getState() == Call.STATE_RINGING){    //来电

                callType = CallType.CALL_IN;
                //当前拨打
                new Utils_SharedPreferences(SApplication.getContext(),
                        "sugarBean").put(
                        FinalData.CALLING_STATUS,true);

                Call.Details details = call.getDetails();
                if(details.getHandle() != null) {
                    phoneNumber = details.getHandle().getSchemeSpecificPart();
                }
                phoneCallManager = PhoneCallManager.getInstance();
                boolean defaultSoundPlay = new Utils_SharedPreferences(SApplication.getContext(),
                        "USER_INFO").getBoolean(
                        FinalData.DEFAULT_SOUND_PLAY, false);
                //是否在白名单
                ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(SApplication.getContext())).getContactByPhone(phoneNumber, new IContactImpl.GetOneCallback() {

                    @Override
                    public void onShowLoaded(BN_Contact_Info bn_contact_info) {
                        // The ring stays on when either the global default-sound flag or the
                        // contact's display-sound flag is true. For a number with no contact (null
                        // result), only the global flag counts: a false flag then mutes the ring.
                        boolean isAllowRings = false;
                        if(bn_contact_info != null)
                            isAllowRings = bn_contact_info.isDisplaySound();
                        if(!defaultSoundPlay && !isAllowRings){
                            phoneCallManager.setRingSilent();
                        }
                    }

                });


                // Assigned before posting, so both the runnable and sendNotification see CALL_IN.
                finalCallType = callType;
                // After 500 ms, MonSDK.dismissLock is called and then PhoneCallActivity is started
                // with the number and type.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MonSDK.dismissLock();
                        PhoneCallActivity.actionStart(PhoneCallService.this,phoneNumber,finalCallType);
                    }
                },500);
            }else if(call.getState() == Call.STATE_SELECT_PHONE_ACCOUNT ){          //拨号
                //选择双卡

                callType = CallType.CALL_OUT;
                // Neither CALLING_STATUS nor finalCallType is set in this branch, so the
                // notification sent below reuses the previous call type. The number goes to the
                // SIM picker, and this call is then disconnected.
                Call.Details details = call.getDetails();
                if(details.getHandle() != null) {
                    phoneNumber = details.getHandle().getSchemeSpecificPart();
                }
                Intent intent = new Intent(PhoneCallService.this, AC_TranslucentSimCard.class);
                intent.putExtras(AC_TranslucentSimCard.createBundle(phoneNumber));
                // NEW_TASK is required to start an activity from a service context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                call.disconnect();

            }else {
                //当前拨打
                new Utils_SharedPreferences(SApplication.getContext(),
                        "sugarBean").put(
                        FinalData.CALLING_STATUS,true);
                // All remaining states, such as dialing or connecting, are treated as outgoing
                // calls and get the same delayed call-screen launch.
                finalCallType = callType;
                Call.Details details = call.getDetails();
                if(details.getHandle() != null) {
                    phoneNumber = details.getHandle().getSchemeSpecificPart();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MonSDK.dismissLock();
                        PhoneCallActivity.actionStart(PhoneCallService.this,phoneNumber,finalCallType);
                    }
                },500);
            }

            // Runs for every branch, including SIM selection. The whole method body is wrapped in
            // a catch that only logs the exception.
            sendNotification(this);


        }catch (Exception e){
            e.printStackTrace();
        }
    }
  /**
   * Created while the service is constructed, so the posted runnables run on that thread's looper.
   */
  private Handler mHandler = new Handler();
    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFY_ID);
        }
        call.unregisterCallback(callback);
        if (getCalls().isEmpty()) {
            PhoneCallManager.call = null;
            PhoneCallManager.mCallService = null;
        } else if (PhoneCallManager.call == call) {
            PhoneCallManager.call = getCalls().get(0);
        }
    }

    /**
     * ACTIVE posts the connected event. DISCONNECTED restores the ring, clears CALLING_STATUS once
     * no other call is live, and posts the disconnected event.
     */
    private Call.Callback callback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);
            DebugLog.e("onStateChanged",""+state);
            switch (state) {
                case Call.STATE_ACTIVE:
                    //通话接通
                    EventBus.getDefault().post(new ET_CallInSpecialLogic(ET_CallInSpecialLogic.TASKID_CALL_CONN));

                    break;
                case Call.STATE_DISCONNECTED:
                    if(phoneCallManager != null) {
                        phoneCallManager.setRingVol();
                    }
                    //当前非拨打
                    boolean otherLive = false;
                    // Any other call that is not yet disconnected keeps CALLING_STATUS true. For
                    // example, ending a held call while another is active leaves the flag set.
                    for (Call c : PhoneCallService.this.getCalls()) {
                        if (c != call && c.getState() != Call.STATE_DISCONNECTED) {
                            otherLive = true;
                        }
                    }
                    if (!otherLive) {
                        new Utils_SharedPreferences(SApplication.getContext(),
                                "sugarBean").put(
                                FinalData.CALLING_STATUS,false);
                    }
                    EventBus.getDefault().post(new ET_CallInSpecialLogic(ET_CallInSpecialLogic.TASKID_CALL_DISCONN));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        registerHeadsetReceiver();
    }

    @Override
    public void onDestroy() {
        if(null != headsetReceiver){
            unregisterReceiver(headsetReceiver);
        }

        super.onDestroy();
    }

    BroadcastReceiver headsetReceiver;
    private void registerHeadsetReceiver(){

        headsetReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d( TAG, "registerHeadsetReceiver, action == " + action +"," + intent.getIntExtra("state", 0));
                if(action.equals(Intent.ACTION_HEADSET_PLUG)){
                    // A missing state extra defaults to 0 and is handled as an unplug. Only
                    // ACTION_HEADSET_PLUG is acted on; Bluetooth connection-change broadcasts
                    // reach the receiver but fall through.
                    if(intent.getIntExtra( "state", 0 ) == 0){
                        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        int state = 0;
                        Log.d( TAG, "BluetoothAdapter, state");
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            // A null adapter counts as disconnected, which routes audio to the
                            // earpiece. Connecting and disconnecting states match neither check
                            // below, so the route is left unchanged.
                            state = adapter != null ? adapter.getProfileConnectionState(BluetoothHeadset.HEADSET) : BluetoothHeadset.STATE_DISCONNECTED;
                            Log.d( TAG, "BluetoothAdapter, state  == " + state );

                            if(state == BluetoothHeadset.STATE_CONNECTED){
                                setAudioRoute(CallAudioState.ROUTE_BLUETOOTH);
                            }

                            if(state == BluetoothHeadset.STATE_DISCONNECTED){
                                setAudioRoute(CallAudioState.ROUTE_EARPIECE);
                            }

                        }
                    }else if( intent.getIntExtra( "state", 0 ) == 1 ){
                        setAudioRoute(CallAudioState.ROUTE_WIRED_HEADSET);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");

        registerReceiver(headsetReceiver, filter);
    }


    /**
     * Only called on API 26 and above. Creating a channel that already exists with the same id
     * does not add a second channel.
     */
    private void createNotificationChannel(String channelId, String channelName, int importance) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

    }

    /**
     * Builds a low-importance notification with a custom layout. Tapping it reopens
     * PhoneCallActivity with the current call type and number, and it is removed automatically
     * once tapped.
     */
    public void sendNotification(Context context) {
        String id = "update";
        String name = "update";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);

            mNotification =  new Notification.Builder(context, id)
                    .setSmallIcon( com.dewu.cjldx.R.drawable.app_icon )
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setWhen(System.currentTimeMillis())
                    .build();
        } else {
            mNotification = new Notification(com.dewu.cjldx.R.drawable.app_icon,
                    getResources().getString(R.string.app_name),
                    System.currentTimeMillis()
            );
        }
        mNotificationManager = (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);

        RemoteViews contentView = new RemoteViews(getPackageName(), com.dewu.cjldx.R.layout.notification_phone_call);
        mNotification.contentView = contentView;

        Intent localIntent = new Intent(PhoneCallService.this,PhoneCallActivity.class);
        // The call type is carried under the EXTRA_MIME_TYPES key and the number under
        // EXTRA_PHONE_NUMBER.
        localIntent.putExtra(Intent.EXTRA_MIME_TYPES,finalCallType);
        localIntent.putExtra(Intent.EXTRA_PHONE_NUMBER,phoneNumber);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the current time truncated to an int, so successive notifications
        // get separate PendingIntents, and FLAG_UPDATE_CURRENT refreshes the extras of a matching
        // one.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                (int) System.currentTimeMillis(),
                localIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentIntent = contentIntent;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(NOTIFY_ID, mNotification);

    }




}
