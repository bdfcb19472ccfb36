/*
 * Narrows the picker's file filter so that, among plain files, only OTR key files pass.
 */
package com.eltaza.OTRDecoder.filter;

import com.eltaza.OTRDecoder.util.AppHelper;
import com.jalvoza.filepicker.FilePickerState;
import com.jalvoza.filepicker.filter.PickerFileFilter;

import java.io.File;

public final class VideoFileFilter extends PickerFileFilter {

	public VideoFileFilter(final FilePickerState state) {
		super(state);
	}
	
	@Override
	public final boolean accept(File pathname)
	  {  
	    // Plain files that are not OTR key files are rejected here; directories fall through to
	    // the picker's own rules.
	    if (pathname.isFile() && ! AppHelper.isOtrKeyFile(pathname))
	      return false;
	    return super.accept(pathname);
	  }
}
