/*
 * Represents a remote file whose path is its download URL and whose name is its original file
 * name, plus an upload time.
 */
package com.eltaza.OTRDecoder.util;

public final class DownloadedFile extends NamedFile {
	private String originalName = null;
	private long uploadTime = 0;

	public DownloadedFile(String originalName, String downloadUrl) {
		super(downloadUrl);
		this.setPath(downloadUrl);
		this.originalName = originalName;
	}

	@Override
	public final String getName() {
		return originalName;
	}
	
	/**
	 * FileSearchTask passes milliseconds from Date.getTime here.
	 */
	public final void setUploadTime(long sec)
	{
		uploadTime = sec;
	}
}
