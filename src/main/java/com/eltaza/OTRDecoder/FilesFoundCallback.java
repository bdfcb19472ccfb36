/*
 * Receives the files a search found, logs each one, and passes the whole array to
 * OTRDecoderActivity.showSearchResults together with the activity.
 */
package com.eltaza.OTRDecoder;

import com.eltaza.OTRDecoder.util.AppHelper;
import com.eltaza.OTRDecoder.util.SearchCallback;

import java.io.File;

/**
 * Zurückruf für alle gefundenen Dateien
 */
final class FilesFoundCallback implements SearchCallback {
    final OTRDecoderActivity activity;

    FilesFoundCallback(final OTRDecoderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResults(final File[] files) {
        for (final File file : files) {
            AppHelper.log("file=" + file);
        }
        OTRDecoderActivity.showSearchResults(activity, files);
    }
}
