/*
 * Holds the picker's browsing state: the current directory, which starts at the external storage
 * root, and flags for hidden entries, files and directories. Both directory setters notify the
 * registered listener after the change. Changes made before setListener is called are not
 * reported.
 */
package com.jalvoza.filepicker;

import android.os.Environment;

import com.jalvoza.filepicker.adapters.OnDirectoryChangeListener;

import java.io.File;

public final class FilePickerState {

    private boolean showHidden = false;
    private File currentDir = null;
    private String[] extensions;
    private boolean showFiles = true;
    private boolean showDirectories = true;
    private boolean navigable = true;
    private OnDirectoryChangeListener listener = null;

    public FilePickerState() {
        currentDir = Environment.getExternalStorageDirectory();
    }

    public final boolean isShowHidden() {
        return showHidden;
    }

    public final File getCurrentDir() {
        return currentDir;
    }

    /**
     * The path is wrapped as given, with no check that it exists or is a directory. A null path
     * makes the File constructor throw NullPointerException.
     */
    public final void setCurrentDirPath(String currentDirPath) {
    	currentDir = new File(currentDirPath);
    	if (listener != null)
    		listener.onDirectoryChanged();
    }

    public final void setCurrentDir(File currentDir)
    {
        this.currentDir = currentDir;
        if (listener != null)
        	listener.onDirectoryChanged();
    }

    public final String[] getExtensions()
    {
        return extensions;
    }

    public final boolean isShowFiles() { return showFiles; }
    public final void setShowFiles(boolean showFiles) { this.showFiles = showFiles; }

    public final boolean isShowDirectories() {
        return showDirectories;
    }
    public final void setShowDirectories(boolean showDirectories) { this.showDirectories = showDirectories; }

    /**
     * Only one listener is kept. A later call replaces it, and null stops notifications.
     */
    public final void setListener(OnDirectoryChangeListener listener) {
        this.listener = listener;
    }

}
