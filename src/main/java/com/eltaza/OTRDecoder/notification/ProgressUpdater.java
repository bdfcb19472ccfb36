/*
 * Sets the progress bar of the notifier's current notification to a fixed value and posts it again
 * under id 1, on its own thread.
 */
package com.eltaza.OTRDecoder.notification;

import com.eltaza.OTRDecoder.R;

final class ProgressUpdater implements Runnable {
	private final int progress;
	final DecoderNotifier notifier;

	ProgressUpdater(DecoderNotifier notifier, int progress) {
		this.notifier = notifier;
		this.progress = progress;
	}

	@Override
	public final void run() {
		// An IllegalArgumentException here is swallowed, so a failed update is simply dropped.
		try {
			notifier.notification.contentView.setProgressBar(R.id.progress, 100, progress, false);
			notifier.notificationManager.notify(1, notifier.notification);
		} catch (IllegalArgumentException e) {
		}
	}
}
