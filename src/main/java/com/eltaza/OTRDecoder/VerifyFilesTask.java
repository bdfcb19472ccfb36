/*
 * Computes an MD5 digest for each given file in turn and posts each result line to the activity's
 * handler, then posts a final OK message. Checksum progress is reported through a
 * VerifyProgressCallback that drives the given progress bar.
 */
package com.eltaza.OTRDecoder;

import android.widget.ProgressBar;

import com.eltaza.OTRDecoder.util.AppHelper;

import java.io.File;
import java.util.List;

/**
 * Erzeugt die md5-Uebersicht in einem eigenen Thread
 */
final class VerifyFilesTask implements Runnable {
    final OTRDecoderActivity activity;
    private final List<File> files;
    private final ProgressBar progressBar;

    VerifyFilesTask(final OTRDecoderActivity activity, final List<File> files, final ProgressBar progressBar) {
        this.activity = activity;
        this.files = files;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        for (final File file : files) {
            final StringBuilder text = new StringBuilder();
            // Each line reads the file name, a newline, " + " and then the digest.
            text.append(file.getName()).append("\n + ");
            final String digest = AppHelper.computeMd5(file, new VerifyProgressCallback(this, progressBar));
            text.append(digest);
            activity.handler.post(new ShowVerifyMessageTask(this, text.toString()));
        }
        // Posted after all digest lines on the same handler, so the OK message appears last.
        activity.handler.post(new ShowOkMessageTask(this));
    }
}
