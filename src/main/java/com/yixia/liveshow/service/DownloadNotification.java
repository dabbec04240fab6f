/*
 * Drives one status-bar notification for a download, keyed by the id given at construction.
 * createNotification builds a custom RemoteViews layout with a title, a 0–100 progress bar and an
 * icon. The icon comes from a URL loaded asynchronously or from a drawable resource.
 * updateProgress then rewrites the tip text and bar on that same notification and reposts it under
 * the same id. showResult replaces the stored notification with a plain builder-made one, and
 * cancelNotification removes whatever is shown under the id; updateProgress needs a prior create
 * call, since it reads the notification field set there.
 */
package com.yixia.liveshow.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import com.yixia.libs.android.image.ImageLoader;
import com.yixia.liveshow.R;
import com.yixia.liveshow.receiver.DownloadNotificationReceiver;

import org.apache.commons.lang3.StringUtils;

public class DownloadNotification {

	// 标题
	String title;
	// 开始时间
	long startTime = System.currentTimeMillis();
	// 在createNotification方法中初始化
	RemoteViews remoteViews = null;
	Context context;

	Notification notification;
	int notificationId;
	NotificationManager notificationManager;

	PendingIntent contentIntent;

	/**
	 * The id is used for every notify and cancel call, so each later post under it replaces the
	 * one shown before.
	 */
	public DownloadNotification(Context context, PendingIntent pendingIntent, int notificationId) {
		this.context = context;
		this.notificationId = notificationId;
		this.contentIntent = pendingIntent;
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

	}

	/**
	 * 显示通知
	 * 
	 * @param notificationIcon
	 *            通知的图标
	 * @param title
	 *            标题
	 * @param layoutId
	 *            布局id
	 */
	public void showNotification(int notificationIcon, String title, int layoutId) {
		// An empty URL sends createNotification to the resource branch; an icon id of 0 sets no
		// image at all.
		createNotification(notificationIcon, "", title, layoutId);
	}

	/**
	 * 显示通知
	 * 
	 * @param iconUrl
	 *            通知图标的地址
	 * @param title
	 *            标题
	 * @param layoutId
	 *            布局id
	 */
	public void showNotificationWithIcon(String iconUrl, String title, int layoutId) {
		// Passing 0 as the resource icon means only the URL can supply the image.
		createNotification(0, iconUrl, title, layoutId);
	}

	public void createNotification(int notificationIcon, String iconUrl, String title, int layoutId) {
		// get a notification
		this.title = title;
		// startTime is fixed when the object is built, so recreating the notification keeps the
		// first timestamp.
		notification = new Notification(R.drawable.icon, "正在下载 " + title, startTime);

		Intent intent = new Intent();
		// The receiver reads this extra to learn which download the user dismissed.
		intent.putExtra("download_notification_id", notificationId);
		intent.setClass(context, DownloadNotificationReceiver.class);
		intent.setAction("com.yixia.liveshow.receiver.action.downloadnotification.remove");
		// Using the notification id as request code keeps each download's delete intent distinct,
		// and FLAG_CANCEL_CURRENT replaces an older one for the same id.
		notification.deleteIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = contentIntent;

		// inflate the layout
		if (remoteViews == null) {

			// Views are built only on the first call; a later call reuses them, so the layout
			// keeps the first title and icon while the title field and ticker change.
			remoteViews = new RemoteViews(context.getPackageName(), layoutId);

			remoteViews.setTextViewText(R.id.tvTitle, title);
			// 设置进度条
			remoteViews.setProgressBar(R.id.pbNotification, 100, 0, false);

			notification.contentView = remoteViews;

			// 根据网络图片
			if (!StringUtils.isEmpty(iconUrl)) {
				// The bitmap arrives after this method has already posted, so it only shows at the
				// next notify, for example the next updateProgress.
				ImageLoader.loadImageWithExecutor(context, iconUrl, ImageLoader.ExecutorType.UiThreadImmediateExecutorServiceIns, new ImageLoader.ImageLoadCallback() {

					@Override
					public void onSuccess(Bitmap bitmap) {

						remoteViews.setImageViewBitmap(R.id.ivNotification, bitmap);

					}

					@Override
					public void onFailure() {

					}
				});
			// 根据资源图片
			} else

			if (notificationIcon != 0) {
				remoteViews.setImageViewResource(R.id.ivNotification, notificationIcon);
			}

		}
		// The notification object is new on every call while the views are reused, so they must be
		// attached again here.
		notification.contentView = remoteViews;
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * -1 shows the failure text, 100 the completion text, and any other value a percentage, e.g.
	 * 42 shows "42%".
	 */
	public void updateProgress(int progress) {

		if (notification.contentView != null) {

			remoteViews.setTextViewText(R.id.tvTitle, title);
			if (progress == -1) {
				notification.contentView.setTextViewText(R.id.tvTip, "下载失败！ ");

			} else {

				if (progress == 100) {
					notification.contentView.setTextViewText(R.id.tvTip, "下载完成");
				} else {
					notification.contentView.setTextViewText(R.id.tvTip, progress + "%");
				}

			}

			notification.contentView.setProgressBar(R.id.pbNotification, 100, progress, false);
		}

		notificationManager.notify(notificationId, notification);
	}

	/**
	 * 显示简单通知，适合显示下载结果信息
	 * 
	 * @param message
	 *            提示文本
	 */
	public void showResult(String message) {

		// Builder.build() exists only from Jelly Bean on; older releases use getNotification().
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon).setContentIntent(contentIntent).setContentInfo(message).setContentTitle(title).getNotification();
		} else {
			notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon).setContentIntent(contentIntent).setContentInfo(message).setContentTitle(title).build();
		}

		// Posting under the same id swaps the progress layout for this plain result.
		notificationManager.notify(notificationId, notification);
	}

	public void cancelNotification() {
		if (notificationManager != null) {
			notificationManager.cancel(notificationId);
		}
	}

}
