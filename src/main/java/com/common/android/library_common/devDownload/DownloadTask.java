/*
 * Runs on a DownloadManager worker thread. It builds the request, streams the body into the .tmp
 * file while sending progress, then renames the file to its final name. Each outcome it catches
 * ends in finished with MSG_FINISH or MSG_ERROR, which frees the manager's slot. Any failure after
 * the request is built deletes the .tmp file.
 */
package com.common.android.library_common.devDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file: into fileName + ".tmp" first, renamed to fileName when complete, telling
 * DownloadManager its progress and how it ended.
 */
public class DownloadTask implements Runnable {
    private final DLFileInfo info;
    private final OkHttpClient client;
    private final DownloadManager manager;

    DownloadTask(DLFileInfo info, OkHttpClient client, DownloadManager manager) {
        this.info = info;
        this.client = client;
        this.manager = manager;
    }

    public DLFileInfo getDLFileInfo() {
        return info;
    }

    @Override
    public void run() {
        File file = new File(info.getFilePath(), info.getFileName());
        File tmp = new File(info.getFilePath(), info.getFileName() + ".tmp");
        Request request;
        try {
            request = new Request.Builder().url(info.getFileUrl()).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
            manager.finished(DownloadManager.MSG_ERROR, this);
            return;
        }
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // Non-2xx answers and missing bodies go through the same cleanup as read errors.
                throw new IOException("HTTP " + response.code());
            }
            // This is -1 when the server gives no length, and progress then stays at 0.
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Long arithmetic keeps done*100 from overflowing; for example, 8192 of 20000
                    // bytes gives 40.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Sends only when the percent changes, so there are at most 101 progress
                    // messages per file.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        manager.send(DownloadManager.MSG_PROGRESS, percent, this);
                    }
                }
            }
            // The inner try has already closed the output, so the renamed file is complete.
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            manager.finished(DownloadManager.MSG_FINISH, this);
        } catch (IOException e) {
            e.printStackTrace();
            tmp.delete();
            manager.finished(DownloadManager.MSG_ERROR, this);
        }
    }
}
