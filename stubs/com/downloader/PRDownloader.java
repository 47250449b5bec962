// Stand-in for PRDownloader (com.downloader): download(url, dirPath, fileName).build().start(listener)
// fetches the url on a background thread into dirPath/fileName (creating the folder) and answers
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PRDownloader {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final AtomicInteger IDS = new AtomicInteger();

    /**
     * Unlike the library, this stub needs no PRDownloader.initialize(context) call first. It also
     * has no pause, resume, cancel or progress, and it writes straight into the target file.
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static class DownloadRequestBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        DownloadRequestBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, dirPath, fileName);
        }
    }

    public static class DownloadRequest {
        private final String url;
        private final String dirPath;
        private final String fileName;

        DownloadRequest(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /**
         * Starts the download and returns its id.
         */
        public int start(final OnDownloadListener listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Exception failure = null;
                    try {
                        fetch();
                    } catch (Exception e) {
                        failure = e;
                    }
                    final Exception result = failure;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result == null) {
                                listener.onDownloadComplete();
                            } else {
                                listener.onError(new Error(result));
                            }
                        }
                    });
                }
            });
            // The id here comes from a counter, so it differs on every start. The library derives
            // the id from url, dirPath and fileName, so the same request gives the same id.
            return IDS.incrementAndGet();
        }

        private void fetch() throws IOException {
            File dir = new File(dirPath);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dirPath);
            }
            File file = new File(dir, fileName);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    file.delete();
                    throw e;
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
