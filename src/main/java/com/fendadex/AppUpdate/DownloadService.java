/*
 * Downloads an update file on the IntentService's worker thread, one intent at a time, into
 * StorageUtils.getCacheDirectory. StorageUtils.isCanUpdate is checked before every read, so
 * clearing it cancels mid-download. The finally block then deletes whatever was written, as it
 * also does after a non-200 answer or an IOException.
 */
package com.fendadex.AppUpdate;

import android.app.IntentService;
import android.content.Intent;

import com.fendadex.Communacates.AutoUpdate.AutoUpdateModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the "url" extra into StorageUtils.getCacheDirectory under the url's last path segment,
 * reporting percent progress and errors to AutoUpdateModule. IntentService stops itself when done.
 */
public class DownloadService extends IntentService {
    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("url");
        if (url == null) {
            return;
        }
        File file = new File(StorageUtils.getCacheDirectory(this), url.substring(url.lastIndexOf("/") + 1));
        HttpURLConnection conn = null;
        // Set only after the copy loop reaches end of stream with the flag still true; every other
        // exit leaves it false for the finally block.
        boolean complete = false;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                AutoUpdateModule.sendError("HTTP " + code);
                return;
            }
            // getContentLength gives -1 when the server sends no length, which turns progress
            // reporting off until the end.
            long total = conn.getContentLength();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int last = -1;
                int n;
                while (StorageUtils.isCanUpdate && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: with total 20000, the first 8192 bytes give 40 and 16384 bytes give
                    // 81; each new percent is reported once.
                    int progress = total > 0 ? (int) (done * 100 / total) : -1;
                    if (progress != last && progress >= 0) {
                        last = progress;
                        AutoUpdateModule.sendProgress(progress);
                    }
                }
                complete = StorageUtils.isCanUpdate;
                // With no known length no percent was sent during the copy, so a single 100 marks
                // completion.
                if (complete && total <= 0) {
                    AutoUpdateModule.sendProgress(100);
                }
            }
        } catch (IOException e) {
            AutoUpdateModule.sendError(e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (!complete) {
                // cancelled or failed: leave no partial apk for gotoFileBrowser to install
                file.delete();
            }
        }
    }
}
