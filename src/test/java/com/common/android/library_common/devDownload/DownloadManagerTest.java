/*
 * Drives DownloadManager against a local HttpServer on a free port. The first test queues a
 * 50000-byte ring file through DownloadHelper and checks the saved bytes, the folder, the last
 * progress value and the finish message. The second queues an address with no scheme and expects
 * an error message and no running task. Both tests register a main-looper Handler that copies each
 * Message, then pump the Robolectric main looper in a sleep loop until the awaited message arrives
 * or ten seconds pass.
 */
package com.common.android.library_common.devDownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.fragment.utils.Utils_File;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A ring download as FG_RingList_V2 makes it: queued through DownloadHelper into the ring folder,
 * reported to the registered Handler until the finish message (0x9001) with its task.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @Test
    public void downloadsTheUrlToTheFileAndReportsProgressAndFinish() throws Exception {
        // Byte i holds i cast to byte, so the content runs 0..127 then -128..-1 every 256 bytes,
        // and a truncated or reordered file fails the array compare.
        byte[] content = new byte[50000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ring.acc", exchange -> {
            // A positive length makes HttpServer send a fixed-length body rather than a chunked
            // one.
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        server.start();
        try {
            final List<Message> messages = new ArrayList<>();
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Message.obtain copies the message, because the looper recycles the original
                    // once handleMessage returns.
                    messages.add(Message.obtain(msg));
                }
            };
            // Clearing first means handlers added earlier on the same instance get none of this
            // test's messages.
            DownloadManager.getInstance(SApplication.getContext()).mDLHandler.clear();
            DownloadManager.getInstance(SApplication.getContext()).addHandler(handler);

            DL_Util.InitPath(SApplication.getContext());
            DLFileInfo info = new DLFileInfo();
            info.setFilePath(Utils_File.fetchSaveDirectPath(DL_Util.FILE_PATH, FinalData.FILE_RING));
            info.setFileUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ring.acc");
            info.setFileType("acc");
            info.setFileName("ring.acc");
            // A one-element array lets the anonymous listener set a flag, and any of the three
            // refusal callbacks fails the assert below.
            final boolean[] refused = {false};
            DownloadHelper.addNewTask(SApplication.getContext(), info, new DownloadHelper.PreDownloadStatusListener() {
                @Override
                public void sdCardCannotWriteOrRead(int status, String msg) {
                    refused[0] = true;
                }

                @Override
                public void notFoundSDCard(int status, String msg) {
                    refused[0] = true;
                }

                @Override
                public void moreTaskCount(int status, String msg) {
                    refused[0] = true;
                }
            });
            assertFalse(refused[0]);

            // Idling the main looper delivers messages posted while this thread slept; the loop
            // ends once the last message is anything other than MSG_PROGRESS.
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end
                    && (messages.isEmpty() || messages.get(messages.size() - 1).what == DownloadManager.MSG_PROGRESS)) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // If nothing arrived within the ten seconds, size() - 1 is -1 and get throws, which
            // fails the test.
            Message last = messages.get(messages.size() - 1);
            assertEquals(DownloadManager.MSG_FINISH, last.what);
            assertTrue(last.obj instanceof DownloadTask);
            DLFileInfo done = ((DownloadTask) last.obj).getDLFileInfo();
            File file = new File(done.getFilePath(), done.getFileName());
            assertArrayEquals(content, Files.readAllBytes(file.toPath()));
            assertTrue(file.getParent().endsWith(FinalData.FILE_RING));
            // The message just before the finish must be a progress message carrying 100 in arg1.
            assertEquals(100, messages.get(messages.size() - 2).arg1);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anAddressWithoutASchemeEndsInAnErrorAndFreesItsSlot() throws Exception {
        final List<Message> messages = new ArrayList<>();
        DownloadManager manager = DownloadManager.getInstance(SApplication.getContext());
        manager.mDLHandler.clear();
        manager.addHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        });
        DLFileInfo info = new DLFileInfo();
        info.setFilePath(SApplication.getContext().getCacheDir().getAbsolutePath());
        // The address has no scheme, so the download cannot start. The cache folder above is
        // writable, so only the address can cause the error.
        info.setFileUrl("ring.acc");
        info.setFileName("ring.acc");
        manager.addTask(info);

        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && messages.isEmpty()) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(DownloadManager.MSG_ERROR, messages.get(0).what);
        // The failed task must not keep its running slot.
        assertEquals(0, manager.getRunningCount());
    }
}
