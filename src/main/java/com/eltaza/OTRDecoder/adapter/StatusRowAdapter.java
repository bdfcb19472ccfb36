/*
 * Shows items in the status_row layout and gives consecutive rows two alternating translucent
 * backgrounds.
 */
package com.eltaza.OTRDecoder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.eltaza.OTRDecoder.R;

public final class StatusRowAdapter<T> extends ArrayAdapter<T>
{
  /**
   * Alternating row background colors
   */
  private int[] rowColors = new int[] {
      0x20FFFFFF,
      0x20666666
  };
  
  public StatusRowAdapter(Context context)
  {
    super(context, R.layout.status_row);
  }
  
  @SuppressWarnings("deprecation")
  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent)
  {
    final View v = super.getView(position, convertView, parent); 
    if (v != null)
    {
      // Even positions get the first colour and odd ones the second, so position 5 gives 5 % 2 =
      // 1. Recycled views are recoloured on every call, so they never keep an old tint.
      final int row = position % rowColors.length;
      v.setBackgroundColor(rowColors[row]);
    }
    return v;
  }
}
