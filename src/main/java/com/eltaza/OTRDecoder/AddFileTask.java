/*
 * Appends one text entry to the activity's status adapter and then notifies the adapter, so the
 * list view redraws. It is packaged as a Runnable so it can run on the UI thread.
 */
package com.eltaza.OTRDecoder;

/**
 * Haengt eine Datei an die Liste an
 */
final class AddFileTask implements Runnable {
    final OTRDecoderActivity activity;
    private final String text;

    AddFileTask(final OTRDecoderActivity activity, final String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        activity.statusAdapter.add(text);
        activity.statusAdapter.notifyDataSetChanged();
    }
}
