/*
 * Updates the checksum progress bar on the UI thread, either showing the given percentage or
 * resetting and hiding the bar near completion.
 */
package com.eltaza.OTRDecoder;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Zeigt Fortschritt der Pruefsumme an
 */
final class VerifyProgressTask implements Runnable {
    final VerifyProgressCallback listener;
    private final int percent;
    private final ProgressBar progressBar;

    VerifyProgressTask(final VerifyProgressCallback listener, final int percent, final ProgressBar progressBar) {
        this.listener = listener;
        this.percent = percent;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        // At 99 percent or more the bar is reset to 0 and hidden; for example, 50 shows the bar
        // half full, while 99 hides it.
        if (percent >= 99) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setProgress(percent);
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
