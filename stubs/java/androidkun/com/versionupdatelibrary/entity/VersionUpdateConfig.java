/*
 * Stand-in for the version-update library's VersionUpdateConfig (no registry serves it): hands the
 * download to Android's DownloadManager, with the notification title given.
 */
package androidkun.com.versionupdatelibrary.entity;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

public class VersionUpdateConfig {

    private static final VersionUpdateConfig instance = new VersionUpdateConfig();

    private Context context;
    private String downLoadURL;
    private String notificationTitle;

    public static VersionUpdateConfig getInstance() {
        return instance;
    }

    public VersionUpdateConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public VersionUpdateConfig setDownLoadURL(String downLoadURL) {
        this.downLoadURL = downLoadURL;
        return this;
    }

    public VersionUpdateConfig setNotificationIconRes(int iconRes) {
        return this;
    }

    public VersionUpdateConfig setNotificationSmallIconRes(int smallIconRes) {
        return this;
    }

    public VersionUpdateConfig setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
        return this;
    }

    public void startDownLoad() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downLoadURL))
                .setTitle(notificationTitle)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
