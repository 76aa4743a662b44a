/*
 * Takes the user through an app update. checkUpdateInfo shows a dialog, and its positive button
 * opens a progress dialog that cannot be cancelled and starts download on a worker thread. When
 * the file has been written, the main thread dismisses that dialog and launches the package
 * installer on update.apk in external storage. The Handler is created with the object and carries
 * progress and completion from the worker back to the thread that built it. mProgress and
 * downloadDialog are set before the worker starts, so the Runnables it posts can use them.
 */
package com.landania.tabdemo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Offers the new version, downloads update.apk under MainTabActivity.host with a progress bar,
 * then hands the file to the package installer.
 */
public class update {
	private final Context mContext;
	private final Handler mHandler = new Handler();
	private AlertDialog downloadDialog;
	private ProgressBar mProgress;
	private final File apkFile = new File(Environment.getExternalStorageDirectory(), "update.apk");

	public update(Context context) {
		mContext = context;
	}

	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle(R.string.app_name)
				.setMessage("发现新版本，是否下载更新？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("正在下载")
				.setView(v).setCancelable(false).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		try {
			Request request = new Request.Builder().url(MainTabActivity.host + "update.apk").build();
			ResponseBody body = new OkHttpClient().newCall(request).execute().body();
			// contentLength is -1 when the server sends no length, and then the progress bar stays
			// at 0.
			final long length = body.contentLength();
			try (InputStream in = body.byteStream();
					FileOutputStream out = new FileOutputStream(apkFile)) {
				byte[] buf = new byte[4096];
				long count = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					count += n;
					// Percent of bytes received. For example, 25000 of 100000 bytes gives 25. The
					// count is multiplied before dividing and in long, so the result is not
					// truncated to 0 and does not overflow an int.
					final int progress = length > 0 ? (int) (count * 100 / length) : 0;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgress.setProgress(progress);
						}
					});
				}
			}
			// Posted only after the try block has closed both streams, so the installer sees the
			// complete file.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					downloadDialog.dismiss();
					installApk();
				}
			});
		} catch (Exception e) {
			// On any failure the error is only logged, and nothing is posted to the main thread.
			Log.d("update", "download failed", e);
		}
	}

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
