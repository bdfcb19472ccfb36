/*
 * Disables the input, output, settings, verify and decode buttons so none of them can be pressed.
 * EnableButtonsTask turns them back on, except the output button in decode-into-input mode.
 */
package com.eltaza.OTRDecoder;

import android.widget.Button;

/**
 * Schaltet alle Bedienelemente ab
 */
final class DisableButtonsTask implements Runnable {
    final OTRDecoderActivity activity;

    DisableButtonsTask(final OTRDecoderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final Button btInput = (Button) activity.findViewById(R.id.input_button);
        btInput.setEnabled(false);
        final Button btOutput = (Button) activity.findViewById(R.id.output_button);
        btOutput.setEnabled(false);
        final Button btSettings = (Button) activity.findViewById(R.id.settings_button);
        btSettings.setEnabled(false);
        final Button btVerify = (Button) activity.findViewById(R.id.verify_button);
        btVerify.setEnabled(false);
        final Button btDecode = (Button) activity.findViewById(R.id.decode_button);
        btDecode.setEnabled(false);
    }
}
