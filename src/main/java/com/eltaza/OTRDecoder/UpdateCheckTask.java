/*
 * Runs the update check through AppHelper with an UpdateCheckCallback, which reaches the activity
 * through this task's activity field.
 */
package com.eltaza.OTRDecoder;

import com.eltaza.OTRDecoder.util.AppHelper;

/**
 * Prueft auf Updates
 */
final class UpdateCheckTask implements Runnable {
    final OTRDecoderActivity activity;

    UpdateCheckTask(final OTRDecoderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppHelper.checkForUpdates(activity, new UpdateCheckCallback(this));
    }
}
