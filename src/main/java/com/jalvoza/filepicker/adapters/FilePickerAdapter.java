package com.jalvoza.filepicker.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvoza.filepicker.FilePickerState;
import com.jalvoza.filepicker.LayoutIds;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * The picker's list adapter: one row in LayoutIds.fileRowLayout for each entry of the current
 * directory that accept(File) lets through. It gets only the state; rows are inflated with the
 * list's own context.
 */
public abstract class FilePickerAdapter extends BaseAdapter implements FileFilter {
	protected final FilePickerState state;
	private File[] files = new File[0];

	public FilePickerAdapter(FilePickerState state) {
		this.state = state;
	}

	/**
	 * Shows the given entries in name order. A failed listing (null) shows none.
	 */
	public final void setFiles(File[] entries) {
		files = (entries == null) ? new File[0] : entries;
		Arrays.sort(files);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return files.length;
	}

	@Override
	public File getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TextView row = (convertView != null) ? (TextView) convertView
				: (TextView) LayoutInflater.from(parent.getContext()).inflate(LayoutIds.fileRowLayout, parent, false);
		final File file = files[position];
		// Folders end with a slash, so they stand apart from files.
		row.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
		return row;
	}
}
