/*
 * Robolectric tests for the settings screens. Each test seeds stored values, opens one of three
 * settings activities (the two-header list, the single-page preference screen or the tabbed
 * screen), edits a preference or widget, and reloads AppSettings to check that the change reached
 * storage. Seeding happens before open(), and the tests then expect the seeded values on screen.
 * The header tests go through openHeader(), which clicks one header and waits for its fragment to
 * be attached before handing it back.
 */
package com.eltaza.OTRDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.eltaza.OTRDecoder.preferences.DefaultPreferenceFragment;
import com.eltaza.OTRDecoder.settings.AppSettings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class SettingsTest extends AppTestBase {

	/**
	 * Writes the account and output path, clears the verify-first and decode-into-input flags, and
	 * saves, so a screen opened afterwards starts from a known state. Tests call it before open(),
	 * then expect exactly these values on screen, with verify unchecked.
	 */
	private static void store(String user, String password, String output) {
		AppSettings settings = AppSettings.load(RuntimeEnvironment.getApplication());
		settings.setUsername(user);
		settings.setPassword(password);
		settings.setOutputFile(output);
		settings.setVerifyFirst(false);
		settings.setDecodeIntoInput(false);
		settings.save(RuntimeEnvironment.getApplication());
	}

	/** Clicks a header of the header list; returns the fragment it shows. */
	private PreferenceFragment openHeader(int position, String title) {
		SettingsActivityHC headers = open(SettingsActivityHC.class, null);
		ListView list = headers.getListView();
		// The header list must hold exactly two entries, Account at position 0 and Decoder at 1,
		// so a changed header count fails here before any click.
		assertEquals(2, list.getAdapter().getCount());
		PreferenceActivity.Header header = (PreferenceActivity.Header) list.getAdapter().getItem(position);
		assertEquals(title, header.getTitle(headers.getResources()));
		list.performItemClick(null, position, position);
		// The fragment does not appear at once after the click, so wait until the fragment manager
		// holds one; reading index 0 earlier would throw on the empty list.
		waitFor(() -> !headers.getFragmentManager().getFragments().isEmpty());
		// Both headers are expected to show a DefaultPreferenceFragment; any other fragment class
		// fails with a ClassCastException.
		return (DefaultPreferenceFragment) headers.getFragmentManager().getFragments().get(0);
	}

	@Test
	public void accountHeaderShowsAndStoresAccount() {
		// Seeded straight into the default shared preferences, not through AppSettings, so the
		// summary check proves the fragment reads this same key.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_acc_username", "user@example.org").commit();
		PreferenceFragment account = openHeader(0, "Account");
		EditTextPreference user = (EditTextPreference) account.findPreference("pref_acc_username");
		EditTextPreference password = (EditTextPreference) account.findPreference("pref_acc_password");
		assertEquals("user@example.org", user.getSummary());
		// With no password stored, the summary is the hint text rather than masked stars.
		assertEquals("The password of your account", password.getSummary());

		// The test expects setText to run the preferences' change handling: the password summary
		// becomes ten stars for a six-letter password, and the username is stored and shown
		// without its space, turning "a b@..." into "ab@...".
		password.setText("secret");
		user.setText("a b@example.org");
		assertEquals("**********", password.getSummary());
		assertEquals("ab@example.org", user.getSummary());
		// Reloading settings shows the edits were persisted, not only displayed.
		AppSettings settings = AppSettings.load(account.getActivity());
		assertEquals("ab@example.org", settings.getUsername());
		assertEquals("secret", settings.getPassword());
	}

	@Test
	public void decoderHeaderStoresCheckBoxes() {
		PreferenceFragment decoder = openHeader(1, "Decoder");
		// Delete-input starts off, so the true read later can only come from the checkbox.
		assertFalse(AppSettings.load(decoder.getActivity()).isDeleteInput());
		((CheckBoxPreference) decoder.findPreference("pref_delete_input")).setChecked(true);
		((CheckBoxPreference) decoder.findPreference("pref_verify_first")).setChecked(false);
		AppSettings settings = AppSettings.load(decoder.getActivity());
		assertTrue(settings.isDeleteInput());
		assertFalse(settings.isVerifyFirst());
	}

	@Test
	public void onePageSettingsShowsBothFilesWithSummaries() {
		store("user@example.org", "secret", "/sdcard/out");
		SettingsActivity screen = open(SettingsActivity.class, null);
		// The single page must hold keys from both the account and decoder preferences; passing
		// the key as the message names whichever one is missing.
		for (String key : new String[] { "pref_acc_username", "pref_acc_password", "pref_verify_first",
				"pref_delete_input", "output_file_default" })
			assertTrue(key, screen.findPreference(key) != null);
		assertEquals("user@example.org", screen.findPreference("pref_acc_username").getSummary());
		assertEquals("**********", screen.findPreference("pref_acc_password").getSummary());
		assertEquals("/sdcard/out", screen.findPreference("output_file_default").getSummary());

		((EditTextPreference) screen.findPreference("output_file_default")).setText("/sdcard/new");
		assertEquals("/sdcard/new", screen.findPreference("output_file_default").getSummary());
	}

	@Test
	public void tabsShowAndSaveSettings() {
		store("user@example.org", "secret", "/sdcard/out");
		com.eltaza.OTRDecoder.preferences.SettingsActivity screen =
				open(com.eltaza.OTRDecoder.preferences.SettingsActivity.class, null);
		// The first tab shows what store() saved, so verify-before is unchecked here.
		assertEquals("/sdcard/out", ((EditText) screen.findViewById(R.id.output_file_settings)).getText().toString());
		CheckBox verify = (CheckBox) screen.findViewById(R.id.verify_before);
		assertFalse(verify.isChecked());
		assertTrue(screen.findViewById(R.id.output_button).isEnabled());

		// The tab fragment's root, the TabHost, takes the id of its <fragment> tag.
		((TabHost) screen.findViewById(R.id.settings_fragment)).setCurrentTab(1);
		// The second tab's views may not exist right after switching, so wait for the username
		// field before reading it.
		waitFor(() -> screen.findViewById(R.id.new_username) != null);
		assertTrue(((CheckBox) screen.findViewById(R.id.save_login_details)).isChecked());
		EditText user = (EditText) screen.findViewById(R.id.new_username);
		assertEquals("user@example.org", user.getText().toString());
		assertEquals("secret", ((EditText) screen.findViewById(R.id.new_password)).getText().toString());

		verify.setChecked(true);
		user.setText("new@example.org");
		// The test expects pausing to save the widgets; the reload below checks both the changed
		// username and the checked verify box.
		controller(screen).pause();
		AppSettings settings = AppSettings.load(screen);
		assertEquals("new@example.org", settings.getUsername());
		assertTrue(settings.isVerifyFirst());
	}

	@Test
	public void tabsOutputBrowseFillsAndSavesFolder() {
		store("user@example.org", "secret", "/sdcard/out");
		com.eltaza.OTRDecoder.preferences.SettingsActivity screen =
				open(com.eltaza.OTRDecoder.preferences.SettingsActivity.class, null);
		// Browse must start FilePicker for a result; the fed-back PATH extra is expected in the
		// field and in storage at once, without a pause.
		screen.findViewById(R.id.output_button).performClick();
		IntentForResult browse = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(FilePicker.class.getName(), browse.intent.getComponent().getClassName());
		shadowOf(screen).receiveResult(browse.intent, Activity.RESULT_OK,
				new Intent().putExtra("com.jalvoza.filepicker.PATH", "/sdcard/picked"));
		assertEquals("/sdcard/picked", ((EditText) screen.findViewById(R.id.output_file_settings)).getText().toString());
		assertEquals("/sdcard/picked", AppSettings.load(screen).getOutputFile());
	}
}
