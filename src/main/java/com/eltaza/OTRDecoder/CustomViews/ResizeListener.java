/*
 * Declares an empty interface with nothing for implementers to provide.
 */
package com.eltaza.OTRDecoder.CustomViews;

public interface ResizeListener
{
}
