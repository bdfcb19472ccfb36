/*
 * Forwards checksum progress to the UI thread by posting a VerifyProgressTask to the activity's
 * handler for each percent update.
 */
package com.eltaza.OTRDecoder;

import android.widget.ProgressBar;

import com.eltaza.OTRDecoder.util.ProgressListener;

/**
 * Zurückruf fuer Pruefsumme-Fortschritt
 */
final class VerifyProgressCallback implements ProgressListener {
    private final ProgressBar progressBar;
    final VerifyFilesTask task;

    VerifyProgressCallback(final VerifyFilesTask task, final ProgressBar progressBar) {
        this.task = task;
        this.progressBar = progressBar;
    }

    @Override
    public final void onProgress(final int percent) {
        // Without a bar nothing is posted, so VerifyProgressTask can use its bar without a null
        // check.
        if (progressBar != null) {
            task.activity.handler.post(new VerifyProgressTask(this, percent, progressBar));
        }
    }
}
