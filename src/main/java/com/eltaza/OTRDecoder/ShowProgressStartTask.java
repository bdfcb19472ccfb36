/*
 * Prepares the UI for a new decode: it resets and shows the progress bar, sets the decoding flag,
 * clears the percentage label and records the start time.
 */
package com.eltaza.OTRDecoder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;

/**
 * Zeigt den Fortschritt an (Start)
 */
final class ShowProgressStartTask implements Runnable {
    final DecoderProgressListener listener;

    ShowProgressStartTask(final DecoderProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        final ProgressBar bar = (ProgressBar) listener.activity.findViewById(R.id.decode_progress);
        if (bar != null) {
            bar.setProgress(0);
            bar.setVisibility(View.VISIBLE);
        }
        listener.activity.decoding = true;
        final TextView tv = (TextView) listener.activity.findViewById(R.id.progress_percentage);
        tv.setText("");
        // UpdateProgressTask measures elapsed time from this timestamp for its remaining-time
        // estimate.
        listener.activity.startTime = new Date();
    }
}
