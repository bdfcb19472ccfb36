package com.jalvoza.filepicker.fragments;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvoza.filepicker.FilePickerState;
import com.jalvoza.filepicker.adapters.FilePickerAdapter;

/**
 * The list of the picker's current directory, declared in LayoutIds.fileBrowserLayout.
 */
public class FileListFragment extends ListFragment {
	private FilePickerState state = null;
	private FilePickerAdapter adapter = null;
	private AdapterView.OnItemClickListener fileClickListener = null;

	public void setState(FilePickerState state) {
		this.state = state;
	}

	public void setAdapter(FilePickerAdapter adapter) {
		this.adapter = adapter;
		setListAdapter(adapter);
	}

	public void setFileClickListener(AdapterView.OnItemClickListener listener) {
		this.fileClickListener = listener;
	}

	/**
	 * Lists the state's current directory again.
	 */
	public void refresh() {
		if (adapter != null && state != null)
			adapter.setFiles(state.getCurrentDir().listFiles(adapter));
	}

	/**
	 * Lists once the activity has applied its own settings and adapter to the state after
	 * onCreate.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		if (fileClickListener != null)
			fileClickListener.onItemClick(list, view, position, id);
	}
}
