/*
 * Reacts to DownloadManager broadcasts. When the APK download started by DownloadUtils completes,
 * it opens the system package installer on the file. When the download notification is tapped, it
 * opens the system downloads list. On API 26 and later, if the app may not yet install packages,
 * it sends the user to the unknown-sources settings instead, using the activity passed at
 * construction.
 */
package com.valvivio.sdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {
	private Activity _activity;
	public DownloadReceiver(Activity activity) {
		_activity = activity;
	}
	public void onReceive(Context context, Intent intent) {
		if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())){
			long downId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);

			Intent install = new Intent(Intent.ACTION_VIEW);
			// Only the id stored by the latest DownloadUtils download is handled. Other downloads,
			// or a missing id extra that defaults to -1, give no file.
			File apkFile = downId == DownloadUtils.GetCurrentDownloadID() ? DownloadUtils.QueryDownloadedApk(context, downId) : null;
			// A failed or removed download has no file, so there is nothing to install.
			if (apkFile != null) {
				if (Build.VERSION.SDK_INT < 24) {
					Uri downloadFileUri = Uri.fromFile(apkFile);
					_installPackage(context, install,downloadFileUri);
				} else {
					// From API 24 the file is shared as a content URI from FileProvider, and this
					// authority must match a provider the app declares.
					Uri downloadFileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".upgradefileprovider", apkFile);
					_installPackage(context, install,downloadFileUri);
				}
			}
		}else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {

			Intent disPatcherIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
			// A receiver's context is not an activity, so the new-task flag is needed to start one
			// from here.
			disPatcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(disPatcherIntent);
		}
	}
	private void _installPackage(Context context,Intent install,Uri downloadFileUri) {
		if (Build.VERSION.SDK_INT >= 26) {
			if (context.getPackageManager().canRequestPackageInstalls()) {
				_installPackageInternal(context,install,downloadFileUri);
			} else {
				Uri packageUri = Uri.parse("package:" + context.getPackageName());
				Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
				// The install is not started here; the result returns to the activity under
				// MANAGE_UNKNOWN_APP_SOURCES_INSTALL.
				_activity.startActivityForResult(intent, DownloadUtils.MANAGE_UNKNOWN_APP_SOURCES_INSTALL);
			}
		}else {
			_installPackageInternal(context,install,downloadFileUri);
		}
	}
	private void _installPackageInternal(Context context,Intent install,Uri downloadFileUri) {
		// The read grant lets the installer open the content URI built for these versions.
		if (Build.VERSION.SDK_INT > 23) {
			//7.0以上
			install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setAction(Intent.ACTION_VIEW);
		install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
		context.startActivity(install);
	}
}
