/*
 * Appends the platform's localized "OK" string to the status list; VerifyFilesTask posts this
 * after all the checksum lines.
 */
package com.eltaza.OTRDecoder;

/**
 * Status "OK" anzeigen
 */
final class ShowOkMessageTask implements Runnable {
    final VerifyFilesTask task;

    ShowOkMessageTask(final VerifyFilesTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.appendStatus(task.activity.getString(android.R.string.ok));
    }
}
