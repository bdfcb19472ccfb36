/*
 * Turns broadcasts from the decoder service into calls on the activity's decoder callback. Each
 * Intent carries a "details" Bundle whose integer "action" selects the call. Extra values such as
 * "percent", "string" or "filename" come from the same Bundle.
 */
package com.eltaza.OTRDecoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Empfaengt Meldungen vom Decoder-Service
 */
final class DecoderReceiver extends BroadcastReceiver {
    final OTRDecoderActivity activity;

    DecoderReceiver(final OTRDecoderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final Bundle details = intent.getBundleExtra("details");
        // Codes are: 1 start, 2 progress, 3 finished, 4 status text, 5 file done, and 6 re-enable
        // controls only; any other code is ignored.
        switch (details.getInt("action")) {
            case 1:
                activity.decoderCallback.onStart();
                break;
            case 2:
                activity.decoderCallback.onProgress(details.getInt("percent"));
                break;
            case 3:
                activity.decoderCallback.onFinished();
                break;
            case 4:
                activity.decoderCallback.onStatus(details.getString("string"));
                break;
            case 5:
                activity.decoderCallback.onFileDone(details.getString("filename"));
                break;
            case 6:
                activity.enableControls();
                break;
            default:
                break;
        }
    }
}
