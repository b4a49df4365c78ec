/*
 * Runs each start request's download on one background thread, so requests finish strictly one
 * after another in arrival order. onStartCommand reads the URL on the main thread and queues a
 * task. That task calls download and, when download returns a file, sends the local broadcast.
 * Each task then stops the service for its own start id. download streams the HTTP body into a
 * file in the chosen directory. It returns null for any status outside 2xx and for any I/O error.
 */
package com.fendano.filedownload;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the "file_url" extra into the app's external files directory (internal files when
 * that is missing), one request at a time, then broadcasts "custom-event-name" with the file's
 * path in "outputFile". A failed download is logged and not broadcast.
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    /**
     * 8 KiB chunks: each pass of the copy loop moves at most this many bytes from the connection
     * to the file.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Created in onCreate and shut down in onDestroy; with a single thread, queued downloads never
     * overlap.
     */
    private ExecutorService worker;

    @Override
    public void onCreate() {
        super.onCreate();
        worker = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent gives no URL, but the task is still queued so that stopSelf runs for this
        // start id.
        final String fileUrl = intent != null ? intent.getStringExtra("file_url") : null;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (fileUrl != null && !fileUrl.isEmpty()) {
                    File outputFile = download(fileUrl);
                    if (outputFile != null) {
                        Intent done = new Intent("custom-event-name");
                        done.putExtra("outputFile", outputFile.getAbsolutePath());
                        LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(done);
                    }
                }
                // stopSelf(startId) stops the service only when startId is the latest start, so a
                // request queued later keeps it alive until that request's own task ends.
                stopSelf(startId);
            }
        });
        // Not sticky: if the process is killed, the system does not recreate the service to redo
        // pending downloads.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // shutdown lets already queued downloads run to the end but accepts no new tasks.
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding returns no interface.
        return null;
    }

    private File download(String fileUrl) {
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        // The file takes the URL's last path segment as its name, e.g. .../docs/report.pdf gives
        // report.pdf. A URL with no segment falls back to "download". An existing file of that
        // name is overwritten by FileOutputStream.
        String name = Uri.parse(fileUrl).getLastPathSegment();
        File outputFile = new File(dir, name == null || name.isEmpty() ? "download" : name);

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // getResponseCode sends the request. Any status outside 200..299, e.g. 404 or 304, is
            // logged and gives null before the output file is opened.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.e(TAG, "HTTP " + code + " for " + fileUrl);
                return null;
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return outputFile;
        } catch (IOException e) {
            Log.e(TAG, "Download failed: " + fileUrl, e);
            // Removes a partly written file, so a failed download leaves nothing behind under that
            // name.
            outputFile.delete();
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for a bad status and the failure
                // path.
                connection.disconnect();
            }
        }
    }
}
