/*
 * Stores an e-mail preference with all whitespace removed from any text it is given, so the saved
 * value never holds spaces or line breaks.
 */
package com.eltaza.OTRDecoder.CustomViews;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

public class EmailEditTextPreference extends EditTextPreference {

	public EmailEditTextPreference(Context context) {
		super(context);
	}

	public EmailEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmailEditTextPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setText(String text) {
		/* Remove any whitespaces */
		String email = text.replaceAll("\\s", "");
		super.setText(email);
	}

}
