/*
 * Switches file logging on and runs a timer that periodically sends the log file to a server. Each
 * upload reads the file, POSTs it as a form, and on success removes only the bytes that were sent,
 * keeping anything written meanwhile. Starting again first stops the previous timer, so at most
 * one timer runs.
 */
package com.youku.logger.utils;

import android.content.Context;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Debug log upload: while started, the log is also written to a file, and every interval minutes
 * the file is POSTed to the url (form fields guid and log) and emptied once the server took it.
 */
public class LogUploadUtils {

    private static Timer timer;

    public static synchronized void startLogUploadService(Context context, int intervalMin, final String url,
            final String guid) {
        stopLogUploadService(context);
        if (LogFile.getFile() == null) {
            // The file is created under the app's files directory, as log/youku.log, only when no
            // file was set before.
            LogFile.init(new File(context.getFilesDir(), "log").getPath(), "youku");
        }
        LogFile.setLog2File(true);
        // Intervals below one minute become one; for example 5 gives 300000 ms, and the first
        // upload comes one full period after starting.
        long period = Math.max(1, intervalMin) * 60 * 1000L;
        // A daemon timer, so it does not keep the process alive on its own.
        timer = new Timer("LogUpload", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                upload(url, guid);
            }
        }, period, period);
    }

    public static synchronized void stopLogUploadService(Context context) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        LogFile.setLog2File(false);
    }

    private static void upload(String url, String guid) {
        final File file = LogFile.getFile();
        // An empty or missing file means nothing to send.
        if (file == null || file.length() == 0) {
            return;
        }
        // The size is taken once; bytes appended after this point are not part of this upload and
        // are kept by the success handler.
        final long sent = file.length();
        final String log;
        try {
            byte[] data = new byte[(int) sent];
            FileInputStream in = new FileInputStream(file);
            try {
                int off = 0;
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
            } finally {
                in.close();
            }
            // The file is decoded as UTF-8 and form-encoded together with the guid in a
            // guid=...&log=... body.
            log = new String(data, "UTF-8");
        } catch (Exception e) {
            // A read failure skips this round; the file stays and is tried again at the next tick.
            return;
        }
        HttpIntent httpIntent = new HttpIntent(url, "POST");
        httpIntent.putExtra("post_param", "guid=" + Util.URLEncoder(guid) + "&log=" + Util.URLEncoder(log));
        HttpRequestManager<Void> manager = new HttpRequestManager<Void>();
        manager.setUseEtagCache(false);
        manager.setUseTimeCache(false);
        manager.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<Void>() {
            @Override
            public void onSuccess(HttpRequestManager<Void> httpRequestManager) {
                // Holds the same lock as LogFile.write, so no log line is appended while the file
                // is cut.
                synchronized (LogFile.class) {
                    // Nothing new was written since the snapshot, so the whole file is dropped;
                    // the next write creates it again.
                    if (file.length() <= sent) {
                        file.delete();
                        return;
                    }
                    try {
                        RandomAccessFile raf = new RandomAccessFile(file, "rw");
                        try {
                            // Moves the unsent tail to the start: for example sent 1000 and length
                            // 1300 copies bytes 1000 to 1299 to offset 0 and cuts the file to 300
                            // bytes.
                            byte[] rest = new byte[(int) (raf.length() - sent)];
                            raf.seek(sent);
                            raf.readFully(rest);
                            raf.seek(0);
                            raf.write(rest);
                            raf.setLength(rest.length);
                        } finally {
                            raf.close();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // On failure the file is left as it is and sent again, with newer lines, at the next
            // tick.
            @Override
            public void onFailed(String failReason) {
            }
        });
    }
}
