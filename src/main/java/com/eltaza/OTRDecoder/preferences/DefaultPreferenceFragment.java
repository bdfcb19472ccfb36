/*
 * Shows one preference XML resource, named by the fragment's resource argument, and keeps it in
 * step with the shared preferences. The whole tree is walked after loading and again on each
 * change. Text fields show their stored value as summary, password fields show a mask once a value
 * exists, and check boxes with radio_ keys behave as groups where only the changed one stays
 * checked.
 */
package com.eltaza.OTRDecoder.preferences;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.text.InputType;

public class DefaultPreferenceFragment extends PreferenceFragment
                               implements OnSharedPreferenceChangeListener {

	private SharedPreferences m_Prefs = null;
	/**
	 * True while refreshPreferences sets check boxes; onSharedPreferenceChanged ignores changes
	 * arriving meanwhile.
	 */
	private boolean m_Updating = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (getActivity() == null)
			return;

		final Resources res = getActivity().getResources();

		m_Prefs = PreferenceManager.
				getDefaultSharedPreferences(getActivity());

		if (m_Prefs == null)
			return;

		m_Prefs.registerOnSharedPreferenceChangeListener(this);

		final String strResource = getArguments().getString("resource");
		// The argument is a resource name, resolved as an xml resource of this package.
		final int iResource = res.getIdentifier(
				strResource, "xml", getActivity().getPackageName());

		addPreferencesFromResource(iResource);

		// A null key means no radio group is synced; only summaries are filled in.
		refreshPreferences(getPreferenceScreen(), null);
	}

	@Override
	public void onDestroy() {
		if (m_Prefs != null)
			m_Prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPrefs,
										  String key) {
		if (!m_Updating)
			refreshPreferences(getPreferenceScreen(), key);
	}

	private void refreshPreferences(Preference preference, String key) {

		if (preference == null)
			return;

		// Every preference reaching this point is treated as a group: the screen first, then
		// nested groups through recursion.
		final int prefCount = ((PreferenceGroup) preference).
				getPreferenceCount();

		for (int i = 0; i < prefCount; i++) {

			Preference preferenceChild =
					((PreferenceGroup)preference).getPreference(i);

			if (preferenceChild instanceof PreferenceGroup) {

				refreshPreferences(preferenceChild, key);

			} else {
				if (preferenceChild instanceof EditTextPreference) {

					final int iType =
							((EditTextPreference)preferenceChild).
							getEditText().
							getInputType();

					// password
					if ((iType & InputType.TYPE_TEXT_VARIATION_PASSWORD) ==
					     InputType.TYPE_TEXT_VARIATION_PASSWORD)
					{
						// The stored password never appears; the mask is shown once the key
						// exists, otherwise the summary from XML stays.
						CharSequence strValue = m_Prefs.contains(
								preferenceChild.getKey()) ?
								"**********" : preferenceChild.getSummary();

						preferenceChild.setSummary(strValue);

					} else {

						// The current summary is the fallback when nothing is stored; after the
						// first refresh it is already the displayed value.
						String strDefaults =
								(preferenceChild.getSummary() != null) ?
								preferenceChild.getSummary().toString() : "";

						preferenceChild.setSummary(
								m_Prefs.getString(preferenceChild.getKey(),
								strDefaults)
								);
					}
				} else if (preferenceChild instanceof CheckBoxPreference) {

					final String strKey =
							((CheckBoxPreference)preferenceChild).getKey();

					if (key != null && key.startsWith("radio_") &&
							strKey.startsWith("radio_")){

						// Keys are split as radio_group_name, e.g. radio_mode_fast belongs to
						// group mode; the changed key is checked and the other keys of that group
						// are unchecked, while other groups stay untouched.
						final String[] keyParts = strKey.split("_", 3);
						final String[] changedKeyParts = key.split("_", 3);
						final String group = keyParts[1];
						final String changedGroup = changedKeyParts[1];

						m_Updating = true;
						if (group.equals(changedGroup)) {
							if (key.equals(strKey)) {
								((CheckBoxPreference)preferenceChild).
								setChecked(true);
							} else {
								((CheckBoxPreference)preferenceChild).
								setChecked(false);
							}
						}
						m_Updating = false;
					}
				}
			}
		}
	}
}
