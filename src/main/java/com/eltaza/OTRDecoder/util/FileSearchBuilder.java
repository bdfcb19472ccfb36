/*
 * Sets up one FileSearchTask through chained setters that write its package-visible fields, then
 * hands it out from build. Each call to build returns the same task instance.
 */
package com.eltaza.OTRDecoder.util;

import android.content.Context;

public final class FileSearchBuilder {
	private FileSearchTask task = null;
	
	public FileSearchBuilder(Context context)
	{
		task = new FileSearchTask(context);
	}
	
	public final FileSearchBuilder sortByDate()
	{
		task.sortByDate = true;
		return this;
	}
	
	
	public final FileSearchBuilder setCallback(SearchCallback callback)
	{
		task.callback = callback;
		return this;
	}
	
	/**
	 * Fixes the depth at 3, one more than the task's default of 2.
	 */
	public final FileSearchBuilder setMaxDepth()
	{
		task.maxDepth = 3;
		return this;
	}
	
	
	public final FileSearchBuilder setNameSuffix(String suffix)
	{
		task.nameSuffix = suffix;
		return this;
	}

	
	public final FileSearchTask build()
	{
		// The task starts with a logging callback, so this check fails only after
		// setCallback(null).
		if (task.callback == null)
		{
			//throw exception because the callback must be set for the task to be complete 
			throw new NullPointerException("The callback must be set with 'Builder#setCallback', otherwise results cannot be interpretted.");
		}
		return task;
	}
}
