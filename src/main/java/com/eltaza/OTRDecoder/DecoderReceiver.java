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

    /**
     * Action codes from the service: 1 start, 2 progress in "percent", 3 finished, 4 status text
     * in "string", 5 finished file in "filename", 6 re-enable buttons. A missing "action" reads as
     * 0 and is ignored.
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final Bundle details = intent.getBundleExtra("details");
        int iAction = details.getInt("action");
        switch (iAction) {
            case 1:
                activity.decoderCallback.onStart();
                break;
            case 2:
                int iI = details.getInt("percent");
                activity.decoderCallback.onProgress(iI);
                break;
            case 3:
                activity.decoderCallback.onFinished();
                break;
            case 4:
                String strString = details.getString("string");
                activity.decoderCallback.onStatus(strString);
                break;
            case 5:
                String strFilename = details.getString("filename");
                activity.decoderCallback.onFileDone(strFilename);
                break;
            case 6:
                activity.enableControls();
                break;
            default:
                break;
        }
    }
}
