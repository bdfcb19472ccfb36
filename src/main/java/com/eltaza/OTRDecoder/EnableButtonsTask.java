/*
 * Re-enables the five controls that DisableButtonsTask turns off, using the decode-into-input
 * setting to decide about the output button.
 */
package com.eltaza.OTRDecoder;

import android.widget.Button;

/**
 * Schaltet alle Bedienelemente ein
 */
final class EnableButtonsTask implements Runnable {
    final OTRDecoderActivity activity;

    EnableButtonsTask(final OTRDecoderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final Button btInput = (Button) activity.findViewById(R.id.input_button);
        btInput.setEnabled(true);
        // With decode-into-input on, the output button keeps its current state, because the output
        // directory is then derived from the input path.
        if (!activity.settings.isDecodeIntoInput()) {
            final Button btOutput = (Button) activity.findViewById(R.id.output_button);
            btOutput.setEnabled(true);
        }
        final Button btSettings = (Button) activity.findViewById(R.id.settings_button);
        btSettings.setEnabled(true);
        final Button btVerify = (Button) activity.findViewById(R.id.verify_button);
        btVerify.setEnabled(true);
        final Button btDecode = (Button) activity.findViewById(R.id.decode_button);
        btDecode.setEnabled(true);
    }
}
