/*
 * Robolectric tests for how DownloadUtils fetches and installs an APK through the system
 * DownloadManager. Before each test, LWPlayerActivity is started, the downloads provider package
 * is installed so the code finds a download manager, and one unrelated download is queued. Each
 * test then drives DownloadUtils and reads the results through Robolectric shadows: queued
 * requests, toasts, dialogs, permission requests and started intents. Progress and completion are
 * simulated by sending handler messages and DOWNLOAD_COMPLETE broadcasts, and by idling the main
 * looper after each step so posted work runs before the assertions.
 */
package com.valvivio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * The file name in this URL is islandrp.apk, but the queued request is saved as IslandRP.apk,
     * a name that follows the app's label and not the URL.
     */
    private static final String URL = "https://example.com/islandrp.apk";
    /**
     * Installing this package in setup lets DownloadUtils see a download manager; disabling it in
     * the permission test makes the code fall back to the browser instead.
     */
    private static final String DOWNLOADS = "com.android.providers.downloads";

    private Activity activity;
    private DownloadManager manager;
    /**
     * This download is queued first so the test's own download gets a different id, which lets the
     * completion test check that a broadcast for another id is ignored.
     */
    private long otherDownloadId;

    @Before
    public void startTheActivityWithADownloadManager() {
        // setup() takes the activity through create and resume, which registers the
        // download-complete receiver that the completion tests broadcast to.
        activity = Robolectric.buildActivity(LWPlayerActivity.class).setup().get();
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = DOWNLOADS;
        shadowOf(activity.getPackageManager()).installPackage(downloads);
        manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        otherDownloadId = manager.enqueue(new DownloadManager.Request(Uri.parse("https://example.com/other.zip")));
    }

    private void allowStorageAndInstalls(boolean installs) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(installs);
    }

    /**
     * Grants both permissions, starts the download, and idles the main looper so the work
     * DownloadUtils posted has run before the current download id is read.
     */
    private long startDownload() {
        allowStorageAndInstalls(true);
        DownloadUtils.StartDownloadAPK(activity, URL, true);
        shadowOf(Looper.getMainLooper()).idle();
        return DownloadUtils.GetCurrentDownloadID();
    }

    @Test
    public void startDownloadApkEnqueuesTheApkUnderTheAppsName() {
        long id = startDownload();

        // The outer shadowOf is applied to the Request that the manager's shadow returns, which
        // exposes its URI, title, destination and status.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        assertEquals(Uri.parse(URL), request.getUri());
        assertEquals("IslandRP", request.getTitle());
        assertTrue(request.getDestination().getPath().endsWith("Download/IslandRP.apk"));
        assertEquals("IslandRP开始下载", ShadowToast.getTextOfLatestToast());
        // The dialog shown last by the start is the progress dialog that the following reports
        // update.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();

        // The polling reports kB to the dialog, which closes when the download is whole.
        progressReport(500000, 2000000);
        progressReport(1500000, 2000000);
        // Both counts are divided by 1000: a total of 2,000,000 bytes gives a max of 2000, and
        // 1,500,000 bytes gives 1500. The 500,000 report was overwritten by this later one.
        assertEquals(2000, progress.getMax());
        assertEquals(1500, progress.getProgress());
        // Once the bytes reach the total, the dialog is dismissed.
        progressReport(2000000, 2000000);
        assertFalse(progress.isShowing());
    }

    @Test
    public void aLabelWrittenStraightIntoTheManifestStillNamesTheDownload() {
        // The mutable PackageInfo is the one the package manager hands out, so this edit changes
        // the label lookup the download makes. With labelRes at 0, the title can only come from
        // nonLocalizedLabel.
        PackageInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        app.applicationInfo.labelRes = 0;
        app.applicationInfo.nonLocalizedLabel = "Island";
        long id = startDownload();
        assertEquals("Island", shadowOf(shadowOf(manager).getRequest(id)).getTitle());
    }

    @Test
    public void aFailedDownloadClosesTheDialogStopsPollingAndInstallsNothing() {
        long id = startDownload();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        // Two seconds gives the polling time to see the failed status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(progress.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // Three more seconds with no new toast show that the polling stopped after the failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The download manager then holds no file for it, as after a removal.
        manager.remove(id);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    private static void progressReport(int bytes, int total) {
        // Posts message 1001 to DownloadUtils' handler, with arg1 as the bytes so far and arg2 as
        // the total, in place of a poll.
        Message.obtain(DownloadUtils.GetHandler(), 1001, bytes, total).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutPermissionsItAsksAndWithoutTheDownloadManagerItOpensTheBrowser() {
        // With neither permission granted, the first call asks for WRITE_EXTERNAL_STORAGE under
        // EXTERNAL_STORAGE_CODE.
        DownloadUtils.StartDownloadAPK(activity, URL, false);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(DownloadUtils.EXTERNAL_STORAGE_CODE, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Clearing the started activities makes the null check below see only what the second call
        // starts.
        shadowOf(activity).clearNextStartedActivities();

        allowStorageAndInstalls(false);
        // With storage granted but installs refused, the call shows an AlertDialog and starts
        // nothing.
        DownloadUtils.StartDownloadAPK(activity, URL, false);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());

        allowStorageAndInstalls(true);
        // A downloads provider that the user disabled counts as no download manager, so the URL is
        // opened with ACTION_VIEW instead.
        activity.getPackageManager().setApplicationEnabledSetting(DOWNLOADS, PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        DownloadUtils.StartDownloadAPK(activity, URL, false);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(URL), browser.getData());
    }

    @Test
    public void theCompletedDownloadIsInstalledThroughTheUpgradeFileProvider() throws Exception {
        long id = startDownload();
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        File apk = new File(request.getDestination().getPath());
        // An empty file is written where the request saves its data, so the completed download has
        // a file to install.
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent otherDownload = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, otherDownloadId);
        Intent thisDownload = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);

        // The completion of the download queued in setup must not start any install.
        activity.sendBroadcast(otherDownload);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        // Without the right to install packages, the receiver first asks for it.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        activity.sendBroadcast(thisDownload);
        shadowOf(Looper.getMainLooper()).idle();
        // This intent is started for a result, so it is read from the activity's shadow and not
        // the application's.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.intent.getAction());
        assertEquals(DownloadUtils.MANAGE_UNKNOWN_APP_SOURCES_INSTALL, asked.requestCode);

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        activity.sendBroadcast(thisDownload);
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI uses the upgradefileprovider authority with the download path.
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read that content URI.
        assertEquals("content://com.fennora.lw.islandrp.upgradefileprovider/download/IslandRP.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A click on the download notification opens the system list of downloads.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
    }
}
