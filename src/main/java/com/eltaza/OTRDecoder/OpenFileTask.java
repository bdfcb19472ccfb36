package com.eltaza.OTRDecoder;

import java.io.File;

/**
 * Oeffnet die angegebene Datei
 */
final class OpenFileTask implements Runnable {
    final OTRDecoderActivity activity;
    private final File m_dir;

    OpenFileTask(final OTRDecoderActivity activity, final File startDir) {
        this.activity = activity;
        m_dir = startDir;
    }

    /**
     * Wraps setInputFile so opening a directory can be posted as a Runnable.
     */
    @Override
    public final void run() {
        activity.setInputFile(m_dir);
    }
}
