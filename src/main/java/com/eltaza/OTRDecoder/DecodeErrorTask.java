/*
 * Re-enables the activity's controls after a failed decode start; DecodeStarter posts it to the UI
 * thread from its catch block.
 */
package com.eltaza.OTRDecoder;

/**
 * Aktualisiert UI nach einem Fehler
 */
final class DecodeErrorTask implements Runnable {
    final DecodeStarter task;

    DecodeErrorTask(final DecodeStarter task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.enableControls();
    }
}
