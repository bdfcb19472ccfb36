/*
 * Runs on its own thread to gather a decode job's inputs and hand them to DecoderService in one
 * Intent. It reads the activity's settings, loading them first if they are absent. It then
 * resolves the output directory and collects either the input file or the OTR key files inside an
 * input directory. Everything is packed into a single "options" Bundle. If building or starting
 * the Intent throws, notifications are cancelled and DecodeErrorTask re-enables the controls on
 * the UI thread.
 */
package com.eltaza.OTRDecoder;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.eltaza.OTRDecoder.decoder.DecodeJob;
import com.eltaza.OTRDecoder.decoder.DecoderService;
import com.eltaza.OTRDecoder.settings.AppSettings;
import com.eltaza.OTRDecoder.util.AppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Startet Decodierung in eigenem Thread
 */
final class DecodeStarter extends Thread {
    /**
     * True when the service should only verify the files; it is passed through as the "verifyOnly"
     * option.
     */
    private final boolean verifyOnly;
    final OTRDecoderActivity activity;

    DecodeStarter(final OTRDecoderActivity activity, final boolean verify) {
        this.activity = activity;
        verifyOnly = verify;
    }

    @Override
    public final void run() {
        // Falls back to "de" only when no default locale is available; the chosen code is
        // upper-cased into the LN parameter below.
        String strLN = "de";
        final Locale locDefault = Locale.getDefault();
        if (locDefault != null) {
            strLN = locDefault.getLanguage();
        }
        // Loads settings on demand, so the flag reads below never see a null settings object.
        if (activity.settings == null) {
            activity.settings = AppSettings.load(activity);
        }
        final boolean bVerify = activity.settings.isVerifyFirst();
        final boolean bDontOverwrite = activity.settings.isNeverOverwrite();
        final boolean bDeleteAfterDecoding = activity.settings.isDeleteInput();
        // With no input file, the thread ends without starting the service or changing the UI.
        if (activity.inputFile != null) {
            // The output directory defaults to the input's parent, e.g. /sdcard/Video/a.otrkey
            // gives /sdcard/Video. If there is no parent, the external storage root is used.
            if (activity.outputDir == null) {
                activity.outputDir = activity.inputFile.getParentFile();
            }
            if (activity.outputDir == null) {
                activity.outputDir = Environment.getExternalStorageDirectory();
            }
            final String strFolderDst = activity.outputDir.getAbsolutePath();
            final String strEmail = activity.settings.getUsername();
            final String strPwd = activity.settings.getPassword();
            // Builds an '&'-joined parameter string in which the build fingerprint and the
            // "A"-prefixed OS release and codename appear only as MD5 digests.
            final String strAndroid = "&M="
                    + ""
                    + "&IP="
                    + "&HD="
                    + DecodeJob.md5(Build.FINGERPRINT)
                    + "&OS="
                    + DecodeJob.md5("A" + Build.VERSION.RELEASE + ' ' + Build.VERSION.CODENAME)
                    + "&LN=" + strLN.toUpperCase()
                    + "&VN=" + activity.getString(R.string.application_version);
            final List<File> files = new ArrayList<File>();
            // A plain file is decoded alone. A directory contributes only its regular files that
            // AppHelper.isOtrKeyFile accepts; subdirectories are not searched.
            if (activity.inputFile.isFile()) {
                files.add(activity.inputFile);
            } else {
                final File[] fs = activity.inputFile.listFiles();
                // A directory that cannot be listed, or is empty, ends the run here with controls
                // re-enabled and a "no input file" status.
                if ((fs == null) || (fs.length <= 0)) {
                    activity.enableControls();
                    activity.appendStatus(activity.getString(R.string.no_input_file));
                    return;
                }
                for (int i = 0; i < fs.length; i++) {
                    if (fs[i].isFile() && AppHelper.isOtrKeyFile(fs[i])) {
                        files.add(fs[i]);
                    }
                }
            }
            try {
                final Bundle options = new Bundle();
                options.putBoolean("verifyOnly", verifyOnly);
                // Sources are stored under 1-based keys: two files give iSourceTotal 2,
                // strFileSrc1 and strFileSrc2. A directory with no matching files yields
                // iSourceTotal 0 and no source keys.
                options.putInt("iSourceTotal", files.size());
                int i = 0;
                for (final File file : files) {
                    i++;
                    final String key = "strFileSrc" + i;
                    options.putString(key, file.getAbsolutePath());
                }
                options.putString("strFolderDst", strFolderDst);
                options.putString("strEMail", strEmail);
                options.putString("strPwd", strPwd);
                options.putString("strAndroid", strAndroid);
                options.putBoolean("bVerify", bVerify);
                options.putBoolean("bDontOverwrite", bDontOverwrite);
                options.putBoolean("bDeleteAfterDecoding", bDeleteAfterDecoding);
                // The service receives everything through the single "options" extra, so the key
                // names above must match what DecoderService reads.
                final Intent intent = new Intent(activity, DecoderService.class);
                intent.putExtra("options", options);
                activity.startService(intent);
            } catch (final Throwable tx) {
                activity.monitor.cancelNotifications();
                activity.runOnUiThread(new DecodeErrorTask(this));
            }
        }
    }
}
