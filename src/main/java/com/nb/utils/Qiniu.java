/*
 * Keeps one Qiniu UploadManager and builds a new one whenever the public uploadHost differs from
 * the host the current manager was built with. A change to uploadHost therefore takes effect on
 * the next getUploadManager call.
 */
package com.nb.utils;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

/**
 * The one Qiniu UploadManager of the app.
 */
public class Qiniu {

    /**
     * Upload host, e.g. "http://127.0.0.1:8080". null keeps the SDK's own upload hosts.
     */
    public static String uploadHost = null;

    private static UploadManager uploadManager;
    /**
     * Host the current manager was built with. It is compared with uploadHost to spot a change.
     */
    private static String managerHost;

    public static synchronized UploadManager getUploadManager() {
        if (uploadManager == null || !same(uploadHost, managerHost)) {
            if (uploadHost == null) {
                uploadManager = new UploadManager();
            } else {
                // The same address fills both of the zone's arguments, so a single host serves the
                // whole zone.
                ServiceAddress address = new ServiceAddress(uploadHost);
                Configuration config = new Configuration.Builder()
                        .zone(new Zone(address, address))
                        .build();
                uploadManager = new UploadManager(config);
            }
            // Recorded after building, so the next call rebuilds only if uploadHost changes again.
            managerHost = uploadHost;
        }
        return uploadManager;
    }

    private static boolean same(String a, String b) {
        // Equality that accepts null: two nulls count as the same host.
        return a == null ? b == null : a.equals(b);
    }
}
