/*
 * Posted to the main looper by UpdateCheckTask, so the listener's onComplete runs on the main
 * thread.
 */
package com.eltaza.OTRDecoder.util;

final class UpdateNotifier implements Runnable {

    final UpdateCheckTask updateCheckTask;
    private final CompletionListener listener;

    UpdateNotifier(final UpdateCheckTask updateCheckTask, final CompletionListener listener) {
        this.updateCheckTask = updateCheckTask;
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onComplete();
    }
}
