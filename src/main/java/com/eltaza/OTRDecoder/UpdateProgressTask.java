/*
 * Shows the current decode percentage and a remaining-time estimate on the UI thread. It uses the
 * listener's progress and the start time set by ShowProgressStartTask.
 */
package com.eltaza.OTRDecoder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltaza.OTRDecoder.util.AppHelper;

import java.util.Date;

/**
 * Zeigt den Fortschritt an
 */
final class UpdateProgressTask implements Runnable {
    final DecoderProgressListener listener;

    UpdateProgressTask(final DecoderProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        final ProgressBar bar = (ProgressBar) listener.activity.findViewById(R.id.decode_progress);
        if (bar != null) {
            bar.setProgress(listener.progress);
            bar.setVisibility(View.VISIBLE);
        }
        final Date done = new Date();
        long elapsed = 0L;
        if (listener.activity.startTime != null) {
            elapsed = AppHelper.elapsedMillis(listener.activity.startTime, done);
        }
        // Extrapolates the average milliseconds per percent over the percent still to go, e.g.
        // 30000 ms at 20% gives 1500 * 80 = 120000 ms. The divisor is at least 1 because
        // onProgress stores 0 as 1 before posting this task.
        final long time = (elapsed / listener.progress) * (100 - listener.progress);
        // With no start time, or at 100%, the estimate is 0 and the label falls back to the plain
        // status text.
        if (time > 0) {
            // Minutes are truncated and shown once at least one minute remains. Below that,
            // seconds are shown plus one, e.g. 5000 ms shows 6 seconds and 120000 ms shows 2
            // minutes.
            final long minutes = time / 1000L / 60L;
            final long seconds = time / 1000L + 1L;
            final StringBuilder label = new StringBuilder();
            label.append(listener.activity.getString(R.string.status)).append(':');
            label.append(' ');
            if (minutes == 0L) {
                label.append(seconds).append(' ').append(listener.activity.getString(R.string.seconds));
            } else {
                label.append(minutes).append(' ').append(listener.activity.getString(R.string.minutes));
            }
            label.append(" (").append(listener.activity.getString(R.string.estimation)).append(')');
            final TextView tvStatus = (TextView) listener.activity.findViewById(R.id.status_label);
            tvStatus.setText(label.toString());
        } else {
            final TextView tvStatus = (TextView) listener.activity.findViewById(R.id.status_label);
            tvStatus.setText(R.string.status);
        }
        final TextView tv = (TextView) listener.activity.findViewById(R.id.progress_percentage);
        tv.setText(listener.progress + "%");
    }
}
