/*
 * Header-based settings screen used from Honeycomb on, with its headers read from an XML resource.
 * Folder-picker results for requests 1 and 2 are saved both as the default input or output path
 * and as the one-time pref_old_input or pref_old_output value that the decoder screen applies on
 * its next resume.
 */
package com.eltaza.OTRDecoder;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.eltaza.OTRDecoder.util.AppHelper;

import java.util.List;

public class SettingsActivityHC extends PreferenceActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected
	void onActivityResult(int requestCode, int resultCode, Intent valueReturned)
	{
		super.onActivityResult(requestCode, resultCode, valueReturned);

		if ((requestCode == 1) && (valueReturned != null))
    	{
    		PreferenceManager.getDefaultSharedPreferences(this).edit()
    			.putString("input_file_default", valueReturned.getStringExtra("com.jalvoza.filepicker.PATH"))
    			.commit();
    					
			// Setting pref_old_input means the pick also replaces the decoder's current input on
			// its next resume, not only the default.
			AppHelper.saveStringPreference(this, "pref_old_input", 
					valueReturned.getStringExtra("com.jalvoza.filepicker.PATH"));
		}
    	else if ((requestCode == 2) && (valueReturned != null))
    	{
    		PreferenceManager.getDefaultSharedPreferences(this).edit()
    			.putString("output_file_default", valueReturned.getStringExtra("com.jalvoza.filepicker.PATH"))
    			.commit();
    		
			AppHelper.saveStringPreference(this, "pref_old_output", 
				valueReturned.getStringExtra("com.jalvoza.filepicker.PATH"));
		}
	}


    @Override
    public void onBuildHeaders(List<Header> target)
    {
        loadHeadersFromResource(R.xml.preference_headers, target);
    }

}
