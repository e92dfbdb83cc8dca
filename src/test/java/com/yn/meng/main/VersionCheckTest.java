/*
 * Checks the update prompt the login screen raises when the server reports a newer version. On
 * Wi-Fi, OK queues the download at once. On mobile data, a second dialog asks again before
 * anything is queued. Each test sets the server's version and the active network, then reads the
 * requests queued in the DownloadManager shadow. The last test asks through the web bridge and
 * expects the latest-version toast.
 */
package com.yn.meng.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.yn.meng.MengTestBase;
import com.yn.meng.R;
import com.yn.meng.dialog.CustomDialog;
import com.yn.meng.login.view.impl.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class VersionCheckTest extends MengTestBase {

    /**
     * Makes a connected network of the given type the active one. The prompt uses it to choose
     * between downloading and asking again.
     */
    private static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static Dialog waitForNoticeDialog() throws Exception {
        // Waits specifically for the app's CustomDialog, not just any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns null when nothing was queued; otherwise the URI of the first download request.
     */
    private static String downloadedUrl() {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        if (shadowOf(manager).getRequestCount() == 0) {
            return null;
        }
        return shadowOf(shadowOf(manager).getRequest(0)).getUri().toString();
    }

    @Test
    public void newerVersionOnWifiDownloadsAfterOk() throws Exception {
        server.setNewestVersion(7, "修复问题");
        setNetwork(ConnectivityManager.TYPE_WIFI);
        Robolectric.buildActivity(LoginActivity.class).setup();
        Dialog dialog = waitForNoticeDialog();
        dialog.findViewById(R.id.ok).performClick();
        idle();
        // OK must both close the notice and queue the server's download URL.
        assertFalse(dialog.isShowing());
        assertEquals(server.downloadUrl(), downloadedUrl());
    }

    @Test
    public void newerVersionOffWifiAsksAgainBeforeDownload() throws Exception {
        server.setNewestVersion(7, "修复问题");
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitForNoticeDialog().findViewById(R.id.ok).performClick();
        idle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.current_net_is_not_wifi_to_download),
                ((TextView) second.findViewById(R.id.tvNotify)).getText().toString());
        // Off Wi-Fi, nothing is queued until the second dialog's OK.
        assertNull(downloadedUrl());
        second.findViewById(R.id.ok).performClick();
        idle();
        assertEquals(server.downloadUrl(), downloadedUrl());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        server.setNewestVersion(6, "");
        Robolectric.buildActivity(LoginActivity.class).setup();
        // A condition that never holds makes waitFor run its full wait, so a late reply has had
        // time to raise a dialog before the check.
        waitFor(() -> false);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
    }

    @Test
    public void bridgeCheckVersionWithNothingNewerSaysLatest() throws Exception {
        server.setNewestVersion(6, "");
        // Opens a web screen on the profile page and sends the checkVersion bridge call with no
        // argument.
        sendBridge(openWebScreen("{\"webRequestPath\":\"/my/index.html\"}"), bridgeUrl("checkVersion", null));
        waitFor(() -> "已是最新版本".equals(latestToast()));
        assertEquals("已是最新版本", latestToast());
    }
}
