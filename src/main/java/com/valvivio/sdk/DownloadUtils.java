/*
 * Downloads an APK through the system DownloadManager and reports its progress, sharing static
 * state with DownloadReceiver. StartDownloadAPK first checks the storage and install permissions
 * the Android version needs. It then enqueues the download and stores its id in downloadID, which
 * the receiver compares to decide whether a completed download is the one to install. While the
 * download runs, QueryRunnable polls DownloadManager once a second on _handler, and queryState
 * posts byte counts back as message 1001. ProgressHandler shows those counts in the optional
 * progress dialog, and polling stops once the download completes or fails.
 */
package com.valvivio.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

public class DownloadUtils {
	/**
	 * Set by RegisterReceiver and used by UnRegisterReceiver; only the latest registration is
	 * kept.
	 */
	static DownloadReceiver _completeReceiver;
	public static final int EXTERNAL_STORAGE_CODE = 1261;
	public static final int MANAGE_UNKNOWN_APP_SOURCES_DOWNLOAD = 1262;
	public static final int MANAGE_UNKNOWN_APP_SOURCES_INSTALL = 1263;
	public static Handler GetHandler() {
		return _handler;
	}

	public static long GetCurrentDownloadID() {
		return downloadID;
	}

	/**
	 * Id of the latest enqueued download. It is 0 until one is enqueued, which _startQuery treats
	 * as nothing to poll.
	 */
	static long downloadID;
	int Code_PERMISSION = 0;

	/**
	 * Created with no looper argument, so it runs on the looper of the thread that first
	 * initializes this class.
	 */
	private static final Handler _handler = new ProgressHandler();
	private static final QueryRunnable _queryProgressRunnable = new QueryRunnable();
	static ProgressDialog _progressDialog;


	/**
	 * When a permission is missing, the method returns after prompting the user, and this call
	 * starts no download.
	 */
	public static void StartDownloadAPK(final Activity activity, final String url, final boolean showProgress) {
		if (Build.VERSION.SDK_INT >= 28) {
			// From API 28 the download needs both storage permission and permission to install
			// packages; without the latter the user is asked to grant it in settings.
			if (_requestPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE,EXTERNAL_STORAGE_CODE)) {
				if (activity.getPackageManager().canRequestPackageInstalls()) {
					_innerStartDownloadAPK(activity,url,showProgress);
				} else {
					new AlertDialog.Builder(activity).setTitle("权限申请")
							.setMessage("亲，没有权限无法更新，请把权限赐予我吧！")
							.setPositiveButton("赏给你", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									Uri packageUri = Uri.parse("package:" + activity.getPackageName());
									Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
									activity.startActivityForResult(intent, MANAGE_UNKNOWN_APP_SOURCES_DOWNLOAD);
								}
							}).setNegativeButton("就不给", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
				}
			}
		} else if (Build.VERSION.SDK_INT >= 23) {
			if (_requestPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE,0)) {
				_innerStartDownloadAPK(activity,url,showProgress);
			}
		} else {
			_innerStartDownloadAPK(activity,url,showProgress);
		}
	}

	public static void OnActivityResult(int requestCode,int resultCode,Intent data) {
	}


	/**
	 * Without an enabled download manager, the URL is handed to any app that can view it.
	 */
	private static void _innerStartDownloadAPK(Activity activity, String url, boolean showProgress) {
		if (CheckDownloadManagerEnable(activity)) {
			_downloadAPK(activity, url, showProgress);
		} else {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		}
	}

	/**
	 * Returns false when the download provider package is disabled in any of three ways or its
	 * state cannot be read; default and enabled states count as enabled.
	 */
	public static boolean CheckDownloadManagerEnable(Context context) {
		try {
			int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
			if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Returns null for id -1, for an id with no successful download, or when the stored local URI
	 * is empty; otherwise it returns the file at that URI's path.
	 */
	public static File QueryDownloadedApk(Context context, long downloadApkId) {
		File targetApkFile = null;
		DownloadManager downloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if (downloadApkId != -1) {
			DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadApkId).setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
			Cursor cur = downloader.query(query);
			if (cur != null) {
				if (cur.moveToFirst()) {
					String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					if (!TextUtils.isEmpty(uriString)) {
						targetApkFile = new File(Uri.parse(uriString).getPath());
					}
				}
				cur.close();
			}
		}
		return targetApkFile;
	}

	/**
	 * Returns true only when the permission is already granted. Otherwise it shows a rationale
	 * dialog or requests at once, and the answer arrives later under CODE.
	 */
	private static boolean _requestPermission(final Activity activity, final String ManifestPermission,final int CODE) {
		if (ContextCompat.checkSelfPermission(activity, ManifestPermission) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, ManifestPermission)) {
				new AlertDialog.Builder(activity).setTitle("权限申请")
						.setMessage("亲，没有权限无法更新，请把权限赐予我吧！")
						.setPositiveButton("赏给你", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								ActivityCompat.requestPermissions(activity, new String[]{ManifestPermission}, CODE);
							}
						}).setNegativeButton("就不给", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
			} else {
				ActivityCompat.requestPermissions(activity, new String[]{ManifestPermission}, CODE);
			}
			return false;
		}
		return true;
	}
	private static void _downloadAPK(Activity activity, String url, boolean showProgress) {
		DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(GetAppName(activity));
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(false);
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The APK is saved as the app name plus ".apk" in this app's external files Downloads
		// folder.
		request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, GetAppName(activity) + ".apk");

		try {
			// Stored for DownloadReceiver, which installs only the download with this id.
			downloadID = downloadManager.enqueue(request);
			Toast.makeText(activity, GetAppName(activity) + "开始下载", Toast.LENGTH_LONG).show();
			if (showProgress) {
				// Any dialog left from an earlier download is dismissed before a new one replaces
				// it.
				if (_progressDialog != null) {
					_progressDialog.dismiss();
					_progressDialog = null;
				}

				_progressDialog = new ProgressDialog(activity);
				_progressDialog.setTitle(GetAppName(activity));
				_progressDialog.setMessage("正在下载请稍后：");
				_progressDialog.setCancelable(false);
				_progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				_progressDialog.setIndeterminate(false);
				_progressDialog.setProgressNumberFormat("%1d kb/%2d kb");
				// The maximum stays 0 until the first progress message sets it from the total
				// size.
				_progressDialog.setMax(0);
				_progressDialog.setProgress(0);
				_progressDialog.show();
			}
			_startQuery(activity);
		} catch (Exception e) {
			// An enqueue failure lands here and is only printed; no dialog is shown and no polling
			// starts.
			e.printStackTrace();
		}
	}

	public static void RegisterReceiver(Activity activity) {
		_completeReceiver = new DownloadReceiver(activity);
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		activity.registerReceiver(_completeReceiver,filter);
	}

	public static void UnRegisterReceiver(Activity activity) {
		activity.unregisterReceiver(_completeReceiver);
	}

	public static String GetAppName(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			// Also reads a label written straight into the manifest, which has no resource id.
			return pm.getApplicationLabel(packageInfo.applicationInfo).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}


	private static void _startQuery(Activity activity) {
		// Polling starts only once some download has been enqueued in this process.
		if (downloadID != 0) {
			_queryProgressRunnable.ResetActivity(activity);
			_handler.post(_queryProgressRunnable);
		}
	}

	private static void queryState(Activity activity) {
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadID));
		if (cursor == null) {
			Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
			_stopFailedQuery();
		} else {
			// A missing row or a failed status ends polling and dismisses the dialog.
			if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
				Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
				_stopFailedQuery();
				if (!cursor.isClosed()) {
					cursor.close();
				}
				return;
			}
			int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			Message msg = Message.obtain();
			// DownloadManager reports a non-positive total until the size is known, so no progress
			// is sent before that.
			if (bytes_total > 0) {
				msg.what = 1001;
				msg.arg1 = bytes_downloaded;
				msg.arg2 = bytes_total;
				_handler.sendMessage(msg);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Removing the callback drops a pending poll, and clearing the activity stops a poll already
	 * running. run() reposts itself after queryState returns, even when queryState has just
	 * stopped the query, and that next run sees a null activity and does not post again.
	 */
	private static void _stopQuery() {
		_handler.removeCallbacks(_queryProgressRunnable);
		_queryProgressRunnable.ResetActivity(null);
	}

	private static void _stopFailedQuery() {
		_stopQuery();
		if (_progressDialog != null) {
			_progressDialog.dismiss();
		}
	}

	private static class QueryRunnable implements Runnable {
		private Activity _activity = null;

		public void ResetActivity(Activity activity) {
			_activity = activity;
		}

		@Override
		public void run() {
			if (_activity != null) {
				queryState(_activity);
				// Reposting after each poll keeps the check running once a second until _stopQuery
				// clears the activity.
				_handler.postDelayed(_queryProgressRunnable, 1000);
			}
		}
	}

	private static class ProgressHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1001) {
				// A download counts as finished once the bytes so far reach the total, and polling
				// stops then.
				if (msg.arg1 >= msg.arg2) {
					_stopQuery();
				}
				if (_progressDialog != null) {
					// Bytes are shown in thousands to fit the dialog's kb format; for example,
					// 2,500,000 of 5,000,000 bytes shows as 2500 kb/5000 kb.
					_progressDialog.setProgress(msg.arg1 / 1000);
					_progressDialog.setMax(msg.arg2 / 1000);
					if (msg.arg1 >= msg.arg2) {
						_progressDialog.dismiss();
					}
				}
			}

		}
	}
}
