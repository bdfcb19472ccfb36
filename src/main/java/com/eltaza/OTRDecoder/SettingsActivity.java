/*
 * Preference screen built from two XML resources, where each text entry's summary shows its stored
 * value and check boxes whose keys start with "radio_" behave as single-choice groups. It listens
 * for shared-preference changes from onCreate until onDestroy and refreshes the summaries on each
 * change. The updatingPrefs flag stops the check boxes it sets itself from starting that refresh
 * again. Folder-picker results for requests 1 and 2 are stored as the default input and output
 * paths.
 */
package com.eltaza.OTRDecoder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.text.InputType;

/**
 * The settings activity.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{

	private SharedPreferences preferences = null;
	/**
	 * True only while updateSummaries is changing check boxes; setChecked saves the preference,
	 * which calls the listener again.
	 */
	private boolean updatingPrefs = false;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_account);
        addPreferencesFromResource(R.xml.pref_decoder);
		
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);
        // The first pass has a null key, so it only fills summaries and touches no radio group.
        updateSummaries(getPreferenceScreen(), null);
    }
    
    
    /* (non-Javadoc)
     * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(android.content.SharedPreferences, java.lang.String)
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
		if (!updatingPrefs)
			updateSummaries(getPreferenceScreen(), key);
    }

    
    /* (non-Javadoc)
     * @see android.preference.PreferenceActivity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent valueReturned)
    {
    	super.onActivityResult(requestCode, resultCode, valueReturned);

    	if ((requestCode == 1) && (valueReturned != null))
    	{
    		// Writing with commit triggers onSharedPreferenceChanged, so the summaries refresh to
    		// show the new path.
    		PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putString("input_file_default", valueReturned.getStringExtra("com.jalvoza.filepicker.PATH"))
					.commit();
		}
    	
    	else if ((requestCode == 2) && (valueReturned != null))
    	{
    		PreferenceManager.getDefaultSharedPreferences(this).edit()
			  				.putString("output_file_default", valueReturned.getStringExtra("com.jalvoza.filepicker.PATH"))
			  				.commit();
		}
	}


    @Override
    protected void onDestroy()
    {
    	// Matches the registration in onCreate.
    	preferences.unregisterOnSharedPreferenceChangeListener(this);
    	super.onDestroy();
    }
    
    
    /*
     * Helper methods
     */

    /**
     * Updates the summaries of the group's preferences and, for "radio_" keys,
     * unchecks the other check boxes of the changed key's group.
     */
    private void updateSummaries(Preference pref, String key)
    {
    	Preference child;
    	EditTextPreference editPref;
    	CheckBoxPreference cbPref;
    	
		// pref must be a PreferenceGroup; callers pass the screen or a nested group, and nested
		// groups are walked recursively.
		for (int i = 0; i < ((PreferenceGroup)pref).getPreferenceCount(); i++)
		{
			child = ((PreferenceGroup)pref).getPreference(i);

			if (child instanceof PreferenceGroup)
			{
				updateSummaries(child, key);
			}
			else
			if (child instanceof EditTextPreference)
			{
				editPref = (EditTextPreference)child;

				// Password input types show asterisks once a value is stored, never the
				// value itself.
				if ((editPref.getEditText().getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD)
					child.setSummary((preferences.contains(child.getKey()) ? "**********" : child.getSummary()));
				else
					child.setSummary(preferences.getString(child.getKey(),
							(child.getSummary() != null ? child.getSummary().toString() : "")));
			}
			else if (child instanceof CheckBoxPreference)
			{
				cbPref = (CheckBoxPreference)child;
				
				String allKey = cbPref.getKey();
				
				// Keys have the form "radio_<group>_<rest>", split at most three times; e.g. after
				// "radio_mode_fast" changes, every box in group "mode" is unchecked except
				// "radio_mode_fast", which is checked, and boxes of other groups are left alone.
				if ((key != null) && (key.startsWith("radio_")) &&
						(allKey.startsWith("radio_")))
				{
					String[] tmp = allKey.split("_", 3);
					String allKeyGroup = tmp[1];
					String curKeyGroup = key.split("_", 3)[1];
					
					this.updatingPrefs = true;
					
					if (allKeyGroup.equals(curKeyGroup))
						if (key.equals(allKey))
						{
							cbPref.setChecked(true);
						}
						else
						{
							cbPref.setChecked(false);
						}

					this.updatingPrefs = false;
				}
			}
		}
    }

}
