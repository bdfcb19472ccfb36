/*
 * Hosts a directory picker that returns the chosen directory to its caller. One FilePickerState,
 * created with the activity, is shared with the list fragment and with the adapter built in the
 * constructor. onCreate must look up the fragment before calling setAdapter, because setAdapter
 * forwards the adapter to it. Every directory move goes through state, whose listener updates the
 * up button and refreshes the list.
 */
package com.jalvoza.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.jalvoza.filepicker.adapters.FileListAdapter;
import com.jalvoza.filepicker.adapters.FilePickerAdapter;
import com.jalvoza.filepicker.fragments.FileListFragment;

import java.io.File;

/** 
 * Custom Android File Picker activity.
 * 
 */
public class FilePickerActivity extends FragmentActivity {
    
	protected FilePickerAdapter adapter = null;
	protected FilePickerState state = new FilePickerState();
	
	FileListFragment fileListFragment = null;
	File currentFile = null;
	Button upButton = null;
	private Button useButton = null;
	private Button cancelButton = null;
	
	public FilePickerActivity() {
		adapter = new FileListAdapter(state);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.fileBrowserLayout);

		upButton = (Button)findViewById(ViewIds.upButton);
		useButton = (Button)findViewById(ViewIds.useButton);
		cancelButton = (Button)findViewById(ViewIds.cancelButton);
	    
		state.setListener(new DirectoryChangeListener(this));

		fileListFragment = (FileListFragment)getSupportFragmentManager().findFragmentById(ViewIds.fileListFragment);
		fileListFragment.setState(state);
		setAdapter(adapter);

		fileListFragment.setFileClickListener(new FileClickListener(this));
	}
	

public void onParentClick(View v) {
	state.setCurrentDirPath(state.getCurrentDir().getParent());
}

public void onUseClick(View v) {
	Intent intent = new Intent();
	// The result holds the current directory's absolute path with RESULT_OK. Cancel finishes
	// without setting a result.
	intent.putExtra("com.jalvoza.filepicker.PATH", state.getCurrentDir().getAbsolutePath());
	setResult(RESULT_OK, intent);
	finish();
}

public void onCancelClick(View v) {
	finish();
}

public final void setAdapter(FilePickerAdapter adapter) {
	this.adapter = adapter;
	fileListFragment.setAdapter(adapter);
}

@Override
public void onBackPressed() {
	// Back climbs one level at a time. At the root, whose parent is null, it closes the picker
	// instead.
	if (state.getCurrentDir().getParentFile() != null) {
		state.setCurrentDirPath(state.getCurrentDir().getParent());
	} else {
		finish();
	}
}

}
