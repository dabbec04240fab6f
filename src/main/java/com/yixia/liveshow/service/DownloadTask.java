/*
 * Downloads one APK on a worker thread, resuming from a partial file, and hands UI work to a
 * Handler bound to the thread that builds the task. run either installs an already finished file,
 * or sends -3 to open the progress notification, calls downloadFile, then sends -2 to notify and
 * install or -1 to report failure. downloadFile reports progress 0–100 as message codes through
 * publishProgress, leaving the negative codes for the start, success and failure steps. On each of
 * these three paths the model is posted on EventBus so the download service can drop the task;
 * interrupt sets a volatile flag the read loop polls.
 */
package com.yixia.liveshow.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.yixia.libs.android.utils.DebugLog;
import com.yixia.libs.android.utils.HashUtils;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveshow.R;
import com.yixia.liveshow.model.DownloadApkModel;
import com.yixia.liveshow.utils.LiveShowFileUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class DownloadTask implements Runnable {
	private DownloadApkModel apkModel;
	String apkUrl;
	private String apkFileName;

	private String fileBaseName;
	private String filePath;
	boolean downloaded;
	private Intent intent = null;
	DownloadNotification notification;

	private PendingIntent pendingIntent = null;
	private Context context;
	/**
	 * A non-zero model flag keeps the read loop running even after interrupt.
	 */
	private boolean canNotCancel;

	public DownloadTask(DownloadApkModel apkModel, Context context) {
		this.apkModel = apkModel;
		// A null model is replaced by an empty one, so later code never sees a null model.
		if (this.apkModel == null) {
			this.apkModel = new DownloadApkModel();
		}
		this.apkUrl = StringUtils2.toText(this.apkModel.getDownloadApkUrl());
		DebugLog.log("DownFileThread", apkUrl);
		this.downloaded = false;
		this.context = context;

		// The name is the first 10 characters of a hash of the URL, so the same URL always maps to
		// the same file, which lets an earlier partial or finished download be reused.
		this.fileBaseName = HashUtils.hash(apkUrl, "%2#&(0EoF&O^D").subSequence(0, 10).toString();
		this.apkFileName = fileBaseName + ".apk";
		// This is the finished file; the partial download lives under the same name with "copy"
		// appended.
		this.filePath = LiveShowFileUtils.resolvePath("liveshow/" + apkFileName);
		this.canNotCancel = this.apkModel.getIsCanNotCancelDownload() != 0;
	}

	private int notificationKey;

	/**
	 * Returns null unless the finished file exists; the partial "copy" file never counts.
	 */
	public File getApkFile() {
		File file = null;
		if (filePath != null) {
			File tmp = new File(filePath);
			if (tmp.exists()) {
				file = tmp;
			}
		}
		return file;
	}

	/**
	 * 是否已停止下载
	 */
	volatile boolean interrupted = false;

	/**
	 * 停止线程
	 */
	public void interrupt() {
		// Written by the service's thread and read by the download thread, hence the volatile
		// flag.
		interrupted = true;
		if (notification != null) {
			notification.cancelNotification();
		}

		DebugLog.logError("xiaokaxiu", "interupted=" + interrupted);

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 正在下载
			if (msg.what == -3) {
				if (apkModel != null) {
					intent = new Intent();
					pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// The model's key becomes the notification id, the same key the service's
					// string event matches against.
					notificationKey = apkModel.getDownloadnotificationkey();

					notification = new DownloadNotification(context, pendingIntent, notificationKey);

					String apkFileNameTitle;
					if (!StringUtils.isEmpty(apkModel.getDownloadApkName())) {
						apkFileNameTitle = apkModel.getDownloadApkName();

					} else {
						apkFileNameTitle = apkFileName;
					}
					if (!StringUtils.isEmpty(apkModel.getDownloadApkIconUrl())) {
						notification.showNotificationWithIcon(apkModel.getDownloadApkIconUrl(), apkFileNameTitle, R.layout.notification);

					} else {
						notification.showNotification(apkModel.getDownloadApkIConRes(), apkFileNameTitle, R.layout.notification);

					}

					ToastUtils.showToast(context, "正在下载" + apkModel.getDownloadApkName() + ",下载完成会提示您安装");
				}

				return;
			// 成功
			} else if (msg.what == -2) {

				Uri uri = Uri.fromFile(getApkFile());

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");

				PendingIntent pendingIntentNew = PendingIntent.getActivity(context, 0, intent, 0);

				if (notification != null) {
					notification.showResult("下载完成！");
				}
				// 更新完成后安装
				installApk(getApkFile(), context);
				// 发送事件，让下载服务移除该任务
				EventBus.getDefault().post(apkModel);
				// The result notification is removed right after it is shown, once the installer
				// has been started.
				if (notification != null) {

					notification.cancelNotification();

				}
				return;
			// 失败
			} else if (msg.what == -1) {
				// Failure is shown only when the task was not stopped and the model's invisible
				// flag is 0.
				if (!interrupted && (apkModel == null || apkModel.getIsInvisibleNotification() == 0))
					if (notification != null) {
						notification.showResult("文件下载失败！");
					}
				return;
			} else {

				// Remaining codes are the 0–100 values sent by publishProgress.
				if (!interrupted && (apkModel == null || apkModel.getIsInvisibleNotification() == 0))
					if (notification != null) {
						notification.updateProgress(msg.what);

					}
			}

		}
	};

	@Override
	public void run() {
		// A finished file from an earlier run skips the network and installs at once.
		if (getApkFile() != null) { // 如果已经下载了
			installApk(getApkFile(), context);
			// 发送事件，让下载服务移除该任务
			EventBus.getDefault().post(apkModel);

		} else {

			// 开始下载
			handler.sendEmptyMessage(-3);
			// A base of 0 makes progress run from the resumed percentage up to 100.
			String result = downloadFile(apkUrl, apkFileName, 0);

			// 成功
			if (result != null && result.equals("1")) {
				// Only a result of "1" counts as success; null covers every failure.
				downloaded = true;
				handler.sendEmptyMessage(-2);
			} else {

				// 失败
				handler.sendEmptyMessage(-1);
				// 发送事件，让下载服务移除该任务
				EventBus.getDefault().post(apkModel);
			}
		}

	}

	/**
	 * 安装apk
	 * 
	 * @param apkFile
	 *            apk文件
	 */
	protected void installApk(File apkFile, Context context) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		context.startActivity(intent);
		// getApkFile is read again here, so this log needs the file to still exist.
		DebugLog.logError("DownFileThread", "install apk" + getApkFile().getAbsolutePath());

	}

	private void publishProgress(int progress) {
		Message msg = Message.obtain();
		// Negative values are clamped to 0 so progress never collides with the -3, -2 and -1 step
		// codes.
		msg.what = (progress < 0) ? 0 : progress;
		handler.sendMessage(msg);
	}

	/**
	 * Resumes from the length of the local copy file by asking for a byte range; returns "1" when
	 * the whole file is present and moved into place, null otherwise.
	 */
	private String downloadFile(String apkFileUrl, String outputFileName, int progressBaseValue) {
		URL url;
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		OutputStream out = null;

		try {

			LiveShowFileUtils.createDir("liveshow/");
			File copyFile = LiveShowFileUtils.createFile("liveshow/" + outputFileName + "copy");
			// 获取本地文件的大小，单位byte
			long diff = copyFile.length();
			url = new URL(apkFileUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			// 设置断点续传的开始位置
			urlConnection.setRequestProperty("range", "bytes=" + diff + "-");
			urlConnection.connect();

			// A 416 with a matching length or a full 200/206 read succeeds; any other code falls
			// through to null.
			int responseCode = urlConnection.getResponseCode();
			// 416: nothing lies past the local file; it is the whole file when the server's length equals it,
			// else it is dropped so that the next download starts over
			if (responseCode == 416) {
				if (("bytes */" + diff).equals(urlConnection.getHeaderField("Content-Range"))) {
					LiveShowFileUtils.uploadLiveshowFile(copyFile, outputFileName);
					return "1";
				}
				copyFile.delete();
			}
			// 200: the server ignored the range and sends the whole file, which is written from the start
			if (responseCode == 200) {
				diff = 0;
			}
			// 返回206表示请求已经成功处理，只是返回的
			// 内容是原始内容的一部分，通常客户端做断点续传才会发这样的请求。
			if (responseCode == 206 || responseCode == 200) {
				// 获取文件总长度
				long completeLength = diff + urlConnection.getContentLength();
				// 获得网络请求的输入，用于读取apkFileUrl上的内容
				inputStream = urlConnection.getInputStream();

				// 以追加方式写入文件 (a whole file from a 200 replaces the local one)
				out = new BufferedOutputStream(new FileOutputStream(copyFile, diff > 0));
				// Reads go through a 1 KB buffer.
				byte newBytes[] = new byte[1024];
				int size = 0;
				// Example: with 500000 bytes local and a 206 whose content length is 1500000,
				// completeLength is 2000000 and the first progress is 25.
				int lastProgress = (int) (progressBaseValue + (100 * diff) / completeLength);
				// 通知进度改变

				publishProgress(lastProgress);

				// 不可取消的下载在停止后仍继续
				while ((!interrupted || canNotCancel) && (size = inputStream.read(newBytes)) != -1) {
					out.write(newBytes, 0, size);
					diff += size;
					// A message goes out only when the whole percent rises, so the handler gets at
					// most about 101 progress messages.
					int currentProgress = (int) (progressBaseValue + (100 * diff) / completeLength);
					if (currentProgress > lastProgress) {
						lastProgress = currentProgress;
						publishProgress(lastProgress);

					}

				}
				out.close();

				// The loop also ends early on interrupt; only a byte count equal to the expected
				// length counts as complete, and a short copy stays on disk to be resumed.
				if (diff == completeLength) {

					LiveShowFileUtils.uploadLiveshowFile(copyFile, outputFileName);
					// At this point the computed value is 100.
					publishProgress((int) (progressBaseValue + (100 * diff) / completeLength));
					return "1";
				}

				else {

					return null;
				}
			}
		} catch (Exception e) {
			// Logged exceptions fall through to the final null result.
			e.printStackTrace();
		} catch (Throwable throwable) {
			return null;
		} finally {
			closeQuietly(out);
			closeQuietly(inputStream);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		// Reached by response codes other than 200 and 206, including a 416 whose local copy was
		// just deleted.
		return null;
	}

	/**
	 * Close failures are only logged so that every resource in the finally block still gets
	 * closed.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
