/*
 * Keeps one shared instance whose fixed pool of MAX_TASK_COUNT threads runs DownloadTasks; any
 * further tasks wait in the pool's queue. runningCount rises in addTask and falls in finished,
 * both under the instance lock. Tasks report from their worker threads through send, which posts a
 * Message to every registered Handler, so each handler receives it on its own thread.
 */
package com.common.android.library_common.devDownload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Runs the downloads, MAX_TASK_COUNT at a time, and sends each registered Handler a message
 * about every task: MSG_PROGRESS (arg1 the percent), then MSG_FINISH or MSG_ERROR; obj is the
 * DownloadTask.
 */
public class DownloadManager {
    public static final int MSG_PROGRESS = 0x9000;
    public static final int MSG_FINISH = 0x9001;
    public static final int MSG_ERROR = 0x9002;
    static final int MAX_TASK_COUNT = 3;

    private static DownloadManager sInstance;

    /**
     * A copy-on-write list lets send iterate from worker threads while handlers are being added.
     */
    public final List<Handler> mDLHandler = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(MAX_TASK_COUNT);
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private int runningCount;

    public static synchronized DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    public void addHandler(Handler handler) {
        if (!mDLHandler.contains(handler)) {
            mDLHandler.add(handler);
        }
    }

    synchronized int getRunningCount() {
        return runningCount;
    }

    synchronized void addTask(DLFileInfo info) {
        runningCount++;
        executor.execute(new DownloadTask(info, client, this));
    }

    synchronized void finished(int what, DownloadTask task) {
        // The count falls before the message is sent, so a handler that starts a new download on
        // finish already sees the slot free.
        runningCount--;
        send(what, 0, task);
    }

    void send(int what, int arg1, DownloadTask task) {
        for (Handler handler : mDLHandler) {
            // Obtains one Message per handler, since a Message can be sent only once; arg2 is
            // always 0.
            Message.obtain(handler, what, arg1, 0, task).sendToTarget();
        }
    }
}
