/*
 * Receives decoder events and forwards each one to the UI thread as a small Runnable
 * (ShowProgressStartTask, UpdateProgressTask, FinishProgressTask, ShowStatusTask). Those tasks
 * read this listener's activity and progress fields when they run. File completion instead opens
 * the result in a player directly, when the setting asks for it.
 */
package com.eltaza.OTRDecoder;

import android.content.Intent;
import android.net.Uri;

import com.eltaza.OTRDecoder.decoder.DecoderCallback;

/**
 * Empfaengt Meldungen vom Decoder und aktualisiert den UI-Thread
 */
final class DecoderProgressListener implements DecoderCallback {
    /**
     * Holds the latest percentage, which UpdateProgressTask reads when it runs; a later onProgress
     * may overwrite it before an earlier task executes.
     */
    int progress;
    final OTRDecoderActivity activity;

    DecoderProgressListener(final OTRDecoderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        activity.runOnUiThread(new ShowProgressStartTask(this));
    }

    @Override
    public final void onProgress(final int percent) {
        // Zero is stored as 1 because UpdateProgressTask divides elapsed time by this value.
        progress = percent;
        if (progress == 0) {
            progress = 1;
        }
        activity.runOnUiThread(new UpdateProgressTask(this));
    }

    @Override
    public final void onFinished() {
        activity.runOnUiThread(new FinishProgressTask(this));
    }

    @Override
    public final void onStatus(final String status) {
        // Null status messages are dropped, so ShowStatusTask can trim its text without a null
        // check.
        if (status != null) {
            activity.runOnUiThread(new ShowStatusTask(this, status));
        }
    }

    @Override
    public final String getString(final int resid, final Object[] args) {
        return activity.getString(resid, args);
    }

    @Override
    public final void onFileDone(final String filename) {
        if (activity.settings.isOpenInPlayer()) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + filename), "video/mpeg");
            activity.startActivity(intent);
        }
    }
}
