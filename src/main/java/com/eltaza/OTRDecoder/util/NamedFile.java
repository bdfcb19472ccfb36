package com.eltaza.OTRDecoder.util;

import java.io.File;

/**
 * Defines a file object that keeps the path it was given and takes its name
 * from the part after the last slash
 */
public class NamedFile extends File {
	private String path = null;
	private String name = null;
	
	public NamedFile(String fileName) {
		super(fileName);
		this.setPath(fileName);
	}
	
	/**
	 * "a/b.otrkey" gives "b.otrkey"; a path without a slash is its own name.
	 */
	public final void setPath(String fileName) {
		path = fileName;
		if (path.contains("/")) {
			name = path.substring(path.lastIndexOf("/") + 1);
		} else {
			name = path;
		}
	}

	/**
	 * Returns the path as given, without resolving it against the working directory.
	 */
	@Override
	public String getAbsolutePath() {
		return path;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String getName() {
		return name;
	}
}
