/*
 * Compares a version map with the installed versionCode and shows a dialog when the server's is
 * higher. Confirming either sends the user to the unknown-sources setting (API 26 and up, when
 * installs are not allowed) or downloads the APK with DownloadManager. A receiver registered for
 * that download's id opens the package installer on the finished file. The context must be an
 * Activity, which receives the settings result under requestCode.
 */
package com.common.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.util.Map;

/**
 * Offers the server's newest version when it is newer than the installed one, then downloads and
 * installs it.
 */
public class ApkUpdateUtils {
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	/**
	 * info must hold versionCode as a decimal string, plus versionName, versionDes and
	 * downloadUrl. A missing or non-numeric versionCode throws NumberFormatException out of this
	 * method, because only NameNotFoundException is caught.
	 */
	public static void updateInfo(final Context context, final Map<String, String> info, final int requestCode) {
		try {
			int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// Example: with 132 installed, a server value of "132" returns silently, while "133"
			// goes on to the dialog.
			if (Integer.parseInt(info.get("versionCode")) <= installed) {
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + info.get("versionName"))
				.setMessage(info.get("versionDes"))
				.setNegativeButton("以后再说", null)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Android 8 asks the user to allow installs from this app first; the
						// result comes back to the activity under requestCode.
						if (Build.VERSION.SDK_INT >= 26 && !context.getPackageManager().canRequestPackageInstalls()) {
							((Activity) context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
									Uri.parse("package:" + context.getPackageName())), requestCode);
						} else {
							// The download and its receiver use the application context, not the
							// activity that showed the dialog.
							download(context.getApplicationContext(), info.get("downloadUrl"));
						}
					}
				})
				.show();
	}

	private static void download(Context context, String url) {
		final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// Saved as update.apk in the app's external Downloads folder.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk");
		request.setMimeType(APK_TYPE);
		// The returned id is what ties the completion broadcast to this request.
		final long downloadId = manager.enqueue(request);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Completions of other downloads, or a broadcast with no id (read as -1), are
				// ignored, and the receiver stays registered.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
					return;
				}
				// Unregistered before installing, so the install intent is sent once.
				context.unregisterReceiver(this);
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(manager.getUriForDownloadedFile(downloadId), APK_TYPE);
				// NEW_TASK is needed because the context is not an activity; the read grant lets
				// the installer open the content URI of the downloaded file.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				context.startActivity(install);
			}
		};
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// From API 26 the flags overload is used, and the receiver is marked exported.
		if (Build.VERSION.SDK_INT >= 26) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
}
