/*
 * When the update check completes, shows the update menu item and a long toast with the
 * new-version text, but only if the activity's menu contains that item.
 */
package com.eltaza.OTRDecoder;

import android.widget.Toast;

import com.eltaza.OTRDecoder.util.CompletionListener;

/**
 * Zurückruf für Update
 */
final class UpdateCheckCallback implements CompletionListener {
    final UpdateCheckTask task;

    UpdateCheckCallback(final UpdateCheckTask task) {
        this.task = task;
    }

    @Override
    public final void onComplete() {
        if (task.activity.menu.findItem(R.id.menu_update) != null) {
            task.activity.menu.findItem(R.id.menu_update).setVisible(true);
            Toast.makeText(task.activity, R.string.new_version, Toast.LENGTH_LONG).show();
        }
    }
}
