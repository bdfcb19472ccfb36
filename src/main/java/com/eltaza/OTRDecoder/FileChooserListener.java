/*
 * Handles a selection in the file choice dialog. The dialog's first entry opens the FilePicker
 * activity, and the remaining entries correspond to the given files array in order.
 */
package com.eltaza.OTRDecoder;

import android.content.DialogInterface;
import android.content.Intent;

import com.eltaza.OTRDecoder.util.AppHelper;

import java.io.File;

/**
 * Wird nach Auswahl einer Datei im Dateidialog ausgefuehrt
 */
final class FileChooserListener implements DialogInterface.OnClickListener {
    final OTRDecoderActivity activity;
    private final File[] files;

    FileChooserListener(final OTRDecoderActivity activity, final File[] files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Entry 0 launches FilePicker limited to OTR files with request code 1; the chosen file
        // comes back through the activity's result handling.
        if (which == 0) {
            final Intent fileIntent = new Intent(activity, FilePicker.class);
            fileIntent.putExtra("com.eltaza.OTRDecoder.SHOW_ONLY_OTR", true);
            activity.startActivityForResult(fileIntent, 1);
        } else {
            AppHelper.log("Set Input file file search");
            // The index is shifted by one to skip the picker entry, so which 3 selects files[2].
            final File file = files[which - 1];
            activity.setInputFile(file);
        }
    }
}
