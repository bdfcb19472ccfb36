/*
 * Appends one decoder status message, trimmed of surrounding whitespace, to the activity's status
 * list on the UI thread.
 */
package com.eltaza.OTRDecoder;

/**
 * Zeigt eine Statusmeldung an
 */
final class ShowStatusTask implements Runnable {
    final DecoderProgressListener listener;
    private final String text;

    ShowStatusTask(final DecoderProgressListener listener, final String text) {
        this.listener = listener;
        this.text = text;
    }

    @Override
    public final void run() {
        listener.activity.appendStatus(text.trim());
    }
}
