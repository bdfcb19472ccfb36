/*
 * Returns the UI to its idle state after decoding ends. It fills and hides the progress bar,
 * clears the decoding flag, re-enables the controls and empties the percentage label.
 */
package com.eltaza.OTRDecoder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Zeigt den Fortschritt an (Ende)
 */
final class FinishProgressTask implements Runnable {
    final DecoderProgressListener listener;

    FinishProgressTask(final DecoderProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        final ProgressBar bar = (ProgressBar) listener.activity.findViewById(R.id.decode_progress);
        if (bar != null) {
            bar.setProgress(100);
            bar.setVisibility(View.INVISIBLE);
        }
        listener.activity.decoding = false;
        listener.activity.enableControls();
        final TextView tv = (TextView) listener.activity.findViewById(R.id.progress_percentage);
        tv.setText("");
    }
}
