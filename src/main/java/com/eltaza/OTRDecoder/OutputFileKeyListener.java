/*
 * Rebuilds the activity's output directory from the output text field on every key event, without
 * checking whether the path exists.
 */
package com.eltaza.OTRDecoder;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;

/**
 * Wird nach Aenderung der Output-Datei-Eingabe ausgefuehrt
 */
final class OutputFileKeyListener implements View.OnKeyListener {
    final OTRDecoderActivity activity;

    OutputFileKeyListener(final OTRDecoderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        activity.outputDir = new File(((EditText) view).getText().toString());
        // Returning false leaves the key to the EditText's own handling.
        return false;
    }
}
