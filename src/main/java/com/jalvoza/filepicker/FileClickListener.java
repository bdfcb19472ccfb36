package com.jalvoza.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * A folder clicked in the list is opened. A file clicked is the picker's answer: its absolute path
 * goes back with RESULT_OK and the picker closes.
 */
final class FileClickListener implements AdapterView.OnItemClickListener {

	final FilePickerActivity activity;

	FileClickListener(FilePickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final File file = (File) parent.getItemAtPosition(position);
		if (file.isDirectory()) {
			activity.state.setCurrentDir(file);
		} else {
			activity.currentFile = file;
			final Intent intent = new Intent();
			intent.putExtra("com.jalvoza.filepicker.PATH", file.getAbsolutePath());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
