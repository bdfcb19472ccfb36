/*
 * Appends one prepared checksum line, the file name and digest built by VerifyFilesTask, to the
 * activity's status list.
 */
package com.eltaza.OTRDecoder;

/**
 * Status
 */
final class ShowVerifyMessageTask implements Runnable {
    private final String message;
    final VerifyFilesTask task;

    ShowVerifyMessageTask(final VerifyFilesTask task, final String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public final void run() {
        task.activity.appendStatus(message);
    }
}
