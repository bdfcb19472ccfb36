/*
 * Runs on its own thread and asks the update server for the size of the app package. It compares
 * that size with the length of the installed package file it was given. A differing size counts as
 * a new version, and the listener is then called on the main thread.
 */
package com.eltaza.OTRDecoder.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

final class UpdateCheckTask implements Runnable {
    private final File file;
    private final CompletionListener listener;

    UpdateCheckTask(final File file, final CompletionListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            final URL url = new URL("http://www.decoder-updates.example/apks/android/OTRDecoder.apk");
            final URLConnection urlConnection = url.openConnection();
            
            // getContentLength gives -1 when the server sends no length, which also counts as a
            // difference.
            if (urlConnection.getContentLength() != file.length()) {
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new UpdateNotifier(this, listener));
                }
            } else {
			    AppHelper.log("V::Version size is correct. A new version must not be downloaded.");
            }
            ((HttpURLConnection) urlConnection).disconnect();
        } catch (final Exception e) {
			// Any failure is logged here, and the listener is not called.
			AppHelper.log("E::Err: " + e.toString());
            e.printStackTrace();
        }
    }
}
