// Stand-in for the Pgyer update SDK (com.pgyersdk.update). There is no update service here: the
// version on offer comes from system properties that a run sets:
//     pgyer.update.versionCode   a number; offered when it is above the app's own versionCode
//                                (the manifest's, read through the PackageManager)
//     pgyer.update.versionName, pgyer.update.releaseNote, pgyer.update.downloadURL
// The check answers onUpdateAvailable with an AppBean made from them, else (and with no setting)
// onNoUpdateAvailable, on the main looper. downLoadApk fetches the URL into the app's cache folder
// off the main thread and reports progress (in percent), then downloadSuccessful with the file's
// Uri, or downloadFailed on an error, to the last registered DownloadFileListener, on the main
// looper. installApk does nothing: installing an APK needs a device. The SDK's callers hand it no
// Context, so the stand-in uses the running application.
package com.pgyersdk.update;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.pgyersdk.update.javabean.AppBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PgyUpdateManager {
    private static volatile DownloadFileListener downloadListener;

    private static Context application() throws ReflectiveOperationException {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }

    /** The version the settings offer when it is above the app's own, else null. */
    private static AppBean offer() throws Exception {
        String code = System.getProperty("pgyer.update.versionCode");
        if (code == null) {
            return null;
        }
        Context app = application();
        int own = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        if (Integer.parseInt(code.trim()) <= own) {
            return null;
        }
        return new AppBean(code.trim(), System.getProperty("pgyer.update.versionName", ""),
                System.getProperty("pgyer.update.releaseNote", ""),
                System.getProperty("pgyer.update.downloadURL", ""));
    }

    public static void downLoadApk(final String url) {
        final DownloadFileListener listener = downloadListener;
        if (listener == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file;
                try {
                    file = download(url, listener, main);
                } catch (Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.downloadFailed();
                        }
                    });
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.downloadSuccessful(Uri.fromFile(file));
                    }
                });
            }
        }, "pgyer-download").start();
    }

    private static File download(String url, final DownloadFileListener listener, Handler main) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + http.getResponseCode() + " for " + url);
        }
        long length = http.getContentLength();
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(application().getCacheDir(), name != null ? name : "update.apk");
        try (InputStream in = http.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int reported = -1;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                final int percent = length > 0 ? (int) (done * 100 / length) : 0;
                if (percent != reported) {
                    reported = percent;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgressUpdate(percent);
                        }
                    });
                }
            }
        }
        return file;
    }

    public static void installApk(Uri uri) {
    }

    public static class Builder {
        private boolean forced;
        private boolean userCanRetry;
        private boolean deleteHistoryApk;
        private UpdateManagerListener updateListener;
        private DownloadFileListener fileListener;

        public Builder setForced(boolean forced) {
            this.forced = forced;
            return this;
        }

        public Builder setUserCanRetry(boolean userCanRetry) {
            this.userCanRetry = userCanRetry;
            return this;
        }

        public Builder setDeleteHistroyApk(boolean deleteHistoryApk) {
            this.deleteHistoryApk = deleteHistoryApk;
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            this.updateListener = listener;
            return this;
        }

        public Builder setDownloadFileListener(DownloadFileListener listener) {
            this.fileListener = listener;
            return this;
        }

        public void register() {
            downloadListener = fileListener;
            final UpdateManagerListener listener = updateListener;
            if (listener == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AppBean offer;
                    try {
                        offer = offer();
                    } catch (Exception e) {
                        listener.checkUpdateFailed(e);
                        return;
                    }
                    if (offer != null) {
                        listener.onUpdateAvailable(offer);
                    } else {
                        listener.onNoUpdateAvailable();
                    }
                }
            });
        }
    }
}
