/*
 * Moves event reporting onto a dedicated background HandlerThread. Each sendEvent call queues an
 * immediate save message and, unless one is already pending, a send message delayed by one second.
 * The static callback runs on that thread and dispatches by message code, so saving and sending
 * happen serially there.
 */
package com.qb.adsdk.db;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class ReportManager {

    private static final int SAVE_EVENT_TO_DB = 257;
    private static final int DELAY_SEND_EVENT = 256;

    private Handler handler;

    private ReportManager() {
        HandlerThread handlerThread = new HandlerThread("DataReporter");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new CustomCallback());
    }

    /**
     * 发送事件
     */
    public void sendEvent() {
        Message msg = handler.obtainMessage(SAVE_EVENT_TO_DB);
        handler.sendMessage(msg);

        // Coalesces sends: calls at 0, 300 and 800 ms queue three save messages but only one send
        // at about 1000 ms; a call after that send has run schedules a new one.
        if (!handler.hasMessages(DELAY_SEND_EVENT)) {
            handler.sendEmptyMessageDelayed(DELAY_SEND_EVENT, 1000);
        }
    }


    private static class CustomCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (SAVE_EVENT_TO_DB == msg.what) {
                insertDb();
            } else if (DELAY_SEND_EVENT == msg.what) {
                sendEvent();
            }
            // Returning true marks every message handled, so the Handler's own handleMessage is
            // never invoked.
            return true;
        }

        /**
         * 插入db
         */
        private void insertDb() {

        }

        /**
         * 发送事件
         */
        private void sendEvent() {


        }
    }


}
