// Stand-in for the Pgyer update SDK (com.pgyersdk.update.javabean): a newer build on offer, made
// by the stand-in update check from the run's settings (see PgyUpdateManager).
package com.pgyersdk.update.javabean;

public class AppBean {
    private String versionCode;
    private String versionName;
    private String releaseNote;
    private String downloadURL;

    public AppBean(String versionCode, String versionName, String releaseNote, String downloadURL) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.releaseNote = releaseNote;
        this.downloadURL = downloadURL;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
