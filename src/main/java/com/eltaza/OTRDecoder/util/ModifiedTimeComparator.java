/*
 * Orders files newest first by last-modified time.
 */
package com.eltaza.OTRDecoder.util;

import java.io.File;
import java.util.Comparator;

/**
 * Implements comparison to sort the search results by date.
 */
final class ModifiedTimeComparator implements Comparator<File> 
{
	final FileSearchTask search;
	
	ModifiedTimeComparator(FileSearchTask search)
	{
		this.search = search;
	}
    public int compare(final File f1, final File f2)
	{
       // Compares directly instead of subtracting, since a long difference cast to int could
       // overflow. With times 500 and 200 it returns -1, so the file at 500 comes first.
       if (f1.lastModified() > f2.lastModified())
           return -1;
       else if(f1.lastModified() < f2.lastModified())
           return 1;
       else
           return 0;
    }
}
