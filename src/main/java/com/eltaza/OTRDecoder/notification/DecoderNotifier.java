/*
 * Runs the decoding notification. showProgress posts an ongoing notice with a progress bar,
 * updateProgress moves that bar from a background thread through ProgressUpdater, and showResult
 * replaces it with a finish notice that opens the video or the app. All of them post under id 1,
 * so each call replaces the previous notice. Every method except cancelNotifications does nothing
 * when the settings loaded in the constructor forbid notifying. ProgressUpdater reads the
 * package-visible notification fields directly, so showProgress must run before updateProgress.
 */
package com.eltaza.OTRDecoder.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.RemoteViews;

import com.eltaza.OTRDecoder.OTRDecoderActivity;
import com.eltaza.OTRDecoder.R;
import com.eltaza.OTRDecoder.settings.AppSettings;

public final class DecoderNotifier {
	/**
	 * Package-visible so ProgressUpdater can repost through it.
	 */
	NotificationManager notificationManager = null;
	private Context context = null;
	/**
	 * Holds the notification built last, and is null until showProgress or showResult runs.
	 * ProgressUpdater changes this object and posts it again.
	 */
	Notification notification = null;
	private AppSettings settings = null;

	public DecoderNotifier(Context context) {
		settings = AppSettings.load(context);
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Shows a notification in the "progress" mode while the decoding is in
	 * process
	 */
	public final void showProgress() {
		if (!settings.isCanNotify())
			return;
		final String message = context.getString(R.string.decoder);
		final long when = System.currentTimeMillis();

		notification = new Notification(android.R.drawable.ic_dialog_info, message, when);

		// Ongoing and no-clear keep the notice from being dismissed during decoding.
		// Only-alert-once keeps each progress repost from alerting again.
		notification.flags |= (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_NO_CLEAR | Notification.FLAG_ONLY_ALERT_ONCE);
		notification.contentView = new RemoteViews(context.getPackageName(), R.layout.decode_progress);
		notification.contentView.setTextViewText(R.id.title, context.getString(R.string.wait_decoding));
		notification.contentView.setImageViewResource(R.id.icon, android.R.drawable.ic_dialog_info);
		// The bar is determinate and starts at 0 of 100, the same scale updateProgress uses.
		notification.contentView.setProgressBar(R.id.progress, 100, 0, false);

		final Intent showApp = new Intent(context, OTRDecoderActivity.class);
		// SINGLE_TOP brings back a running activity instead of stacking a new one on top of it.
		showApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notification.contentIntent = PendingIntent.getActivity(context, 0, showApp, 0);

		// Id 1 is shared with ProgressUpdater and showResult, so those calls replace this entry
		// and add no new one.
		notificationManager.notify(1, notification);
	}

	/**
	 * Updates the notification with the new completion value
	 * 
	 * @param completion
	 *            the progress value out of 100
	 */
	public final void updateProgress(final int completion) {
		if (!settings.isCanNotify())
			return;
		new Thread(new ProgressUpdater(this, completion)).start();
	}

	/**
	 * Shows the finish notification
	 * 
	 * @param resultFileAbsolutePath
	 *            Start playing the video file with the given name
	 */
	public final void showResult(final String resultFileAbsolutePath) {
		if (!settings.isCanNotify())
			return;
		final long when = System.currentTimeMillis();
		final CharSequence contentTitle = context.getString(R.string.app_name);
		final CharSequence contentText;
		final Intent viewVideo;
		final String message;
		// A null path means decoding failed, so the notice reopens the app instead of playing a
		// file.
		if (resultFileAbsolutePath == null) {
			message = context.getString(R.string.decoder);
			contentText = context.getString(R.string.decode_finished_fail);
			viewVideo = new Intent(context, OTRDecoderActivity.class);
		} else {
			contentText = context.getString(R.string.decode_finished_success);
			message = context.getString(R.string.decode_finished_success);
			viewVideo = new Intent(Intent.ACTION_VIEW);
			viewVideo.setDataAndType(Uri.parse("file://" + resultFileAbsolutePath), "video/mpeg");
		}
		notification = new Notification(android.R.drawable.ic_dialog_info, message, when);
		final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, viewVideo, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		// Auto-cancel removes the notice once tapped. It is not ongoing, so the user can also
		// clear it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		notification.audioStreamType = AudioManager.STREAM_NOTIFICATION;
		notificationManager.notify(1, notification);
	}

	/**
	 * Cancels all notifications
	 */
	public final void cancelNotifications() {
		// Clears every notification of this app, not only id 1, whatever the notify setting says.
		notificationManager.cancelAll();
	}
}
