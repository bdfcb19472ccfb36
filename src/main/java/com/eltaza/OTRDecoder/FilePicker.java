/*
 * Configures the library file picker from three optional boolean intent extras: whether folders
 * are listed, whether files are listed, and whether a video file filter replaces the adapter. A
 * key that is absent leaves the picker's own default unchanged.
 */
package com.eltaza.OTRDecoder;

import android.os.Bundle;

import com.eltaza.OTRDecoder.filter.VideoFileFilter;
import com.jalvoza.filepicker.FilePickerActivity;

public class FilePicker extends FilePickerActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras.containsKey("com.eltaza.OTRDecoder.SHOW_FOLDERS"))
		{
			state.setShowDirectories(extras.getBoolean("com.eltaza.OTRDecoder.SHOW_FOLDERS"));
		}
		if (extras.containsKey("com.eltaza.OTRDecoder.SHOW_FILES"))
		{
			state.setShowFiles(extras.getBoolean("com.eltaza.OTRDecoder.SHOW_FILES"));
		}
		if (extras.containsKey("com.eltaza.OTRDecoder.SHOW_ONLY_OTR"))
		{
			if (extras.getBoolean("com.eltaza.OTRDecoder.SHOW_ONLY_OTR"))
			{
				setAdapter( new VideoFileFilter(state) );
			}
		}
	}
}
