/*
 * Downloads one file from the "url" extra into the app's files directory as video.mp4 and reports
 * progress through a notification. onStartCommand first calls showNotification, which builds
 * mBuilder and starts the service in the foreground under notification id 10. It then calls
 * downloadVideo, which streams the body on a new thread. While streaming, publishProgress updates
 * id 10. On success showComplete records the path and broadcasts "download_complete"; on failure
 * showError runs. Both leave foreground and post their result under id 11. The static
 * isDownloading flag is true from the start of downloadVideo until the worker thread's finally
 * block.
 */
package com.solsaza.radio.syndication.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.airradio.airradio.R;
import com.solsaza.radio.syndication.helpers.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class DownloadService extends Service {

    /**
     * Static, so other components can read it without binding. downloadVideo sets it before the
     * thread starts, and the worker's finally block clears it on every exit path.
     */
    public static boolean isDownloading;
    private String downloadDir;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service runs only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Trailing slash kept so the directory path can be joined with a file name.
        downloadDir = getFilesDir().getAbsolutePath() + "/";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String url = intent.getStringExtra("url");
            // Must run before downloadVideo. The worker thread uses mBuilder and
            // notificationManager, which this call sets.
            showNotification();
            downloadVideo(url);
        } else {
            // No download starts and no notification is shown in this branch.
            Toast.makeText(this, R.string.error_unknown_downloading, Toast.LENGTH_LONG).show();
        }

        // If the process is killed, the service is not recreated until another start request
        // arrives.
        return START_NOT_STICKY;
    }

    private String getUrl(String url) throws Exception {
        url = url.replaceAll(" ", "%20");
        URI uri = new URI(url);
        return uri.toASCIIString();
    }

    private void downloadVideo(final String videoUrl) {
        isDownloading = true;
        File directory = new File(downloadDir);
        // The return value is ignored, since the directory usually exists already.
        directory.mkdirs();
        new Thread(() -> {
            HttpURLConnection urlConnection = null;
            OutputStream output = null;
            InputStream input = null;
            try {
                URL url = new URL(getUrl(videoUrl));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    showError();
                    // Returning still runs the finally block, which resets isDownloading and
                    // disconnects.
                    return;
                }
                // This is -1 when the server sends no length; progress is then never published.
                int fileLength = urlConnection.getContentLength();
                input = urlConnection.getInputStream();
                // Every download writes to the same fixed name and replaces the previous file.
                output = new FileOutputStream(new File(directory, "video.mp4"));

                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (fileLength > 0) {
                        // total is a long, so total * 100 does not overflow for large files. For
                        // example, 2048 bytes of 8192 gives 25.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
                // A byte count that differs from the declared length counts as a failure: the
                // throw goes to the catch below, which shows the error notification.
                if (fileLength != total) {
                    throw new IllegalArgumentException("something messed.");
                }
                showComplete(directory.getAbsolutePath() + "/video.mp4");
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            } finally {
                try {
                    isDownloading = false;
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }

                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }).start();
    }

    private NotificationManagerCompat notificationManager;
    private NotificationCompat.Builder mBuilder;

    /**
     * stopForeground(true) removes the foreground notification with id 10, so the result posted
     * under id 11 stays after the service leaves the foreground.
     */
    private void showError() {
        mBuilder.setContentText(getString(R.string.unable_download_story));
        mBuilder.setProgress(0, 0, false);
        stopForeground(true);
        notificationManager.notify(11, mBuilder.build());
    }

    /**
     * Runs on the worker thread for each 4096-byte chunk and replaces the foreground notification
     * (id 10) with the updated bar.
     */
    private void publishProgress(int progress) {
        mBuilder.setProgress(100, progress, false);
        notificationManager.notify(10, mBuilder.build());
    }

    /**
     * Saves the path through Preferences before broadcasting, so receivers of "download_complete"
     * can read it.
     */
    private void showComplete(String path) {
        Preferences.getInstance().videoDownloaded(path);
        mBuilder.setContentText(getString(R.string.download_complete));
        mBuilder.setProgress(0, 0, false);
        stopForeground(true);
        sendBroadcast(new Intent("download_complete"));
        notificationManager.notify(11, mBuilder.build());
    }

    private void showNotification() {
        notificationManager = NotificationManagerCompat.from(this);
        // Notification channels exist only on API 26 and above. Creating the "Main" channel again
        // on later calls has no effect.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(new NotificationChannel("Main", "Main", NotificationManager.IMPORTANCE_LOW));
        }

        mBuilder = new NotificationCompat.Builder(this, "Main");
        mBuilder.setContentTitle(getString(R.string.background_video_download))
                .setContentText(getString(R.string.download_in_progress))
                .setSmallIcon(R.drawable.ic_download)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        // The bar stays indeterminate until the first publishProgress call sets a real percentage.
        mBuilder.setProgress(100, 0, true);
        startForeground(10, mBuilder.build());
    }
}
