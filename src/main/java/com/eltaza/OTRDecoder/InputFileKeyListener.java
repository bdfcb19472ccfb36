/*
 * Updates the activity's input file from the input text field on each key event. In
 * decode-into-input mode, it also derives the output directory from that path and shows it in the
 * output field.
 */
package com.eltaza.OTRDecoder;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;

/**
 * Wird nach Aenderung der Input-Datei-Eingabe ausgefuehrt
 */
final class InputFileKeyListener implements View.OnKeyListener {
    final OTRDecoderActivity activity;

    InputFileKeyListener(final OTRDecoderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        // Empty text leaves the previous inputFile untouched.
        if (!((EditText) view).getText().toString().equals("")) {
            activity.inputFile = new File(((EditText) view).getText().toString());
            if ((activity.inputFile != null) && activity.settings.isDecodeIntoInput()) {
                // A directory becomes its own output directory, while a file uses its parent, e.g.
                // /sdcard/Video/a.otrkey gives /sdcard/Video.
                if (activity.inputFile.isDirectory()) {
                    activity.outputDir = activity.inputFile;
                } else {
                    activity.outputDir = activity.inputFile.getParentFile();
                }
                if (activity.outputDir != null) {
                    final EditText etOutput = (EditText) activity.findViewById(R.id.output_file);
                    etOutput.setText(activity.outputDir.getAbsolutePath());
                }
            }
        }
        // Returning false lets the EditText handle the key normally.
        return false;
    }
}
