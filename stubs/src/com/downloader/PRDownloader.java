// Replacement for the PRDownloader library (not served here), written from this app's calls:
// downloads a URL into a file on a background thread and reports progress, completion and errors
// on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PRDownloader {
    public interface Listener {
        /**
         * Receives a whole percent, whereas the library's progress listener receives a Progress
         * object with byte counts.
         */
        void onProgress(int percent);

        void onComplete();

        void onError(Exception error);
    }

    private static final Set<Download> running = ConcurrentHashMap.newKeySet();

    private PRDownloader() {
    }

    /**
     * Starts the transfer at once on a daemon thread and needs no initialize call, unlike the
     * library, where download takes a URL, directory and file name and returns a request builder
     * that start runs.
     */
    public static void download(String url, File file, Listener listener) {
        Download download = new Download(url, file, listener);
        running.add(download);
        Thread thread = new Thread(download, "PRDownloader");
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops every download; a stopped one reports nothing more. */
    public static void cancelAll() {
        for (Download download : running) {
            download.cancelled = true;
        }
        running.clear();
    }

    private static final class Download implements Runnable {
        private final String url;
        private final File file;
        private final Listener listener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private volatile boolean cancelled;

        Download(String url, File file, Listener listener) {
            this.url = url;
            this.file = file;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    long total = connection.getContentLengthLong();
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int read;
                        int reported = -1;
                        while ((read = in.read(buffer)) != -1 && !cancelled) {
                            out.write(buffer, 0, read);
                            done += read;
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // one report per percent, not per buffer
                            if (percent != reported) {
                                reported = percent;
                                post(() -> listener.onProgress(percent));
                            }
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                post(listener::onComplete);
            } catch (IOException e) {
                post(() -> listener.onError(e));
            } finally {
                running.remove(this);
            }
        }

        private void post(Runnable callback) {
            mainHandler.post(() -> {
                if (!cancelled) {
                    callback.run();
                }
            });
        }
    }
}
