/*
 * Covers the decoder screen itself: the title, network line and input taken from the settings, the
 * key-file search dialog, typed paths, the checksum and other menu items, the update check, status
 * kept across pause, results that arrive while the screen is stopped, and view intents with a file
 * URI. defaults commits the input, the output (always dir) and the decode-into-input flag before a
 * screen opens. type sets a field's text and then sends a key event, since the tests expect the
 * screen to take in the typed path after such an event.
 */
package com.eltaza.OTRDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltaza.OTRDecoder.util.AppHelper;
import com.eltaza.OTRDecoder.util.FileSearchBuilder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;

public class OTRDecoderActivityTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();
	private final File dir = new File(app.getCacheDir(), "screen");

	private void defaults(File input, boolean decodeIntoInput) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("input_file_default", input.getAbsolutePath())
				.putString("output_file_default", dir.getAbsolutePath())
				.putBoolean("pref_decode_into_input", decodeIntoInput)
				.commit();
	}

	private static String text(OTRDecoderActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * A Shift key-up adds no character; it only hands the field a key event after the text is set.
	 */
	private static void type(OTRDecoderActivity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		field.setText(text);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
	}

	@Test
	public void screenShowsTitleNetworkLineAndInputFromSettings() throws Exception {
		File key = keyFile(dir, "a.otrkey", 20);
		// The input default is a folder, so the field shows it and the label reads
		// input_file_directory.
		defaults(dir, false);
		OTRDecoderActivity screen = open(OTRDecoderActivity.class, null);
		assertEquals(app.getString(R.string.app_name_short), ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
		assertTrue(anyRowContains(screen, app.getString(R.string.you_are_connected))
				|| anyRowContains(screen, app.getString(R.string.no_network_connection)));
		assertEquals(dir.getAbsolutePath(), text(screen, R.id.input_file));
		assertEquals(dir.getAbsolutePath(), text(screen, R.id.output_file));
		assertEquals(app.getString(R.string.input_file_directory), text(screen, R.id.input_file_label));
		controller(screen).pause().stop().destroy();
		AppHelper.saveStringPreference(app, "pref_old_input", ""); // kept by the pause for one resume

		// With the kept input cleared, a file default shows that file under the plain input label.
		defaults(key, false);
		screen = open(OTRDecoderActivity.class, null);
		assertEquals(key.getAbsolutePath(), text(screen, R.id.input_file));
		assertEquals(app.getString(R.string.input_file), text(screen, R.id.input_file_label));
	}

	@Test
	public void searchShowsKeyFilesNewestFirstAndPickedOneBecomesInput() throws Exception {
		File root = new File(dir, "search");
		File older = keyFile(new File(root, "a/b"), "older.otrkey", 20);
		File newer = keyFile(root, "newer.otrkey", 20);
		new File(root, "note.txt").createNewFile();
		// Older is nested two levels down and has the earlier time (1000000000000 ms against
		// 1500000000000 ms), so newest-first puts newer.otrkey ahead of it.
		older.setLastModified(1000000000000L);
		newer.setLastModified(1500000000000L);
		OTRDecoderActivity screen = open(OTRDecoderActivity.class, null);

		// as onInputBrowseClick builds it, on a made root
		new FileSearchBuilder(screen).setNameSuffix(".otrkey").setMaxDepth().sortByDate()
				.setCallback(new FilesFoundCallback(screen)).build().start(root);
		// The search runs in the background; waitFor idles the main looper until its dialog is up.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		// Manual search comes first, then the two key files; note.txt is not offered.
		assertEquals(3, items.length);
		assertEquals(app.getString(R.string.manual_search), items[0]);
		assertEquals("newer.otrkey", items[1]);
		assertEquals("older.otrkey", items[2]);

		// Item 0 opens the picker with SHOW_ONLY_OTR set.
		shadowOf(dialog).clickOnItem(0);
		Intent picker = shadowOf(screen).getNextStartedActivity();
		assertEquals(FilePicker.class.getName(), picker.getComponent().getClassName());
		assertTrue(picker.getBooleanExtra("com.eltaza.OTRDecoder.SHOW_ONLY_OTR", false));

		// Item 2 is older.otrkey, which becomes the input.
		shadowOf(dialog).clickOnItem(2);
		assertEquals(older.getAbsolutePath(), text(screen, R.id.input_file));
	}

	@Test
	public void typedPathsSetInputAndOutput() throws Exception {
		File key = keyFile(new File(dir, "typed"), "t.otrkey", 20);
		defaults(dir, false);
		OTRDecoderActivity screen = open(OTRDecoderActivity.class, null);
		// The output is typed first, so the input typed after it cannot be what set the output
		// folder.
		type(screen, R.id.output_file, key.getParent());
		type(screen, R.id.input_file, key.getPath());
		assertEquals(key, screen.inputFile);
		assertEquals(key.getParentFile(), screen.outputDir);
		controller(screen).pause().stop().destroy();

		defaults(dir, true);
		screen = open(OTRDecoderActivity.class, null);
		// Decoding into the input folder disables the output field, and the field then follows the
		// input's parent folder.
		assertFalse(screen.findViewById(R.id.output_file).isEnabled());
		type(screen, R.id.input_file, key.getPath());
		assertEquals(key.getParent(), text(screen, R.id.output_file));
	}

	@Test
	public void checksumMenuShowsMd5OfEachKeyFile() throws Exception {
		File folder = new File(dir, "sums");
		File a = keyFile(folder, "a.otrkey", 5000);
		keyFile(folder, "b.otrkey", 7000);
		new File(folder, "c.txt").createNewFile();
		defaults(folder, false);
		OTRDecoderActivity screen = open(OTRDecoderActivity.class, null);

		shadowOf(screen).clickMenuItem(R.id.menu_checksum);
		// The run ends with a row ending in the system OK text.
		waitFor(() -> statusRows(screen).get(statusRows(screen).size() - 1).endsWith(app.getString(android.R.string.ok)));

		// BigInteger(1, ...) reads the digest as positive, and %032x pads to 32 hex digits, so
		// digests with leading zero bytes still match the row.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(a.toPath()))));
		assertTrue(anyRowContains(screen, "a.otrkey\n + " + md5));
		// Exactly two checksum rows: c.txt gets none.
		assertEquals(2, rowsContaining(screen, "\n + "));
	}

	@Test
	public void menuOpensSettingsWebsiteUpdateAndCloses() {
		OTRDecoderActivity screen = open(OTRDecoderActivity.class, null);

		shadowOf(screen).clickMenuItem(R.id.menu_settings);
		assertEquals(SettingsActivityHC.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		shadowOf(screen).clickMenuItem(R.id.menu_website);
		Intent website = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertEquals(Uri.parse("http://www.app-vendor.example"), website.getData());

		shadowOf(screen).clickMenuItem(R.id.menu_update);
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// The update item enqueues exactly one download request.
		assertEquals(1, shadowOf(downloads).getRequestCount());

		shadowOf(screen).clickMenuItem(R.id.menu_close);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void updateCheckShowsUpdateItemWhenServedPackageDiffers() {
		OTRDecoderActivity screen = open(OTRDecoderActivity.class, null);
		// Moves the main looper clock one second ahead for work posted with a delay; the check
		// then goes through the proxy set in AppTestBase to the served package, whose size differs
		// from the installed one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> screen.menu.findItem(R.id.menu_update).isVisible());
		assertEquals(app.getString(R.string.new_version), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void statusComesBackAfterPauseAndClearEmptiesIt() throws Exception {
		File key = keyFile(dir, "kept.otrkey", 20);
		OTRDecoderActivity screen = open(OTRDecoderActivity.class, null);
		screen.setInputFile(key);
		screen.appendStatus("first row");

		// Status rows, the input and the clear button's visibility survive a pause and resume.
		controller(screen).pause().resume();
		assertTrue(anyRowContains(screen, "first row"));
		assertEquals(key.getAbsolutePath(), text(screen, R.id.input_file));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.clear_status).getVisibility());

		screen.findViewById(R.id.clear_status).performClick();
		// Clear empties the rows, and the empty list stays empty after the next pause and resume.
		assertTrue(statusRows(screen).isEmpty());
		controller(screen).pause().resume();
		assertFalse(anyRowContains(screen, "first row"));
	}

	@Test
	public void messagesWhileAwayAreShownOnReturnWithTheFinishedRun() throws Exception {
		File key = keyFile(dir, "away.otrkey", 20);
		defaults(key, false);
		OTRDecoderActivity screen = open(OTRDecoderActivity.class, null);
		screen.findViewById(R.id.verify_button).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		// The screen is paused and stopped after the service start is queued but before the
		// service runs.
		controller(screen).pause().stop();

		runStartedService();
		// While the screen is stopped, the finished run does not enable its buttons.
		assertFalse(screen.findViewById(R.id.verify_button).isEnabled());
		// On return the result row shows, the buttons come back, and the DECODER_FINISHED
		// preference reads false.
		controller(screen).restart().resume();
		assertTrue(anyRowContains(screen, "File is OK"));
		assertTrue(screen.findViewById(R.id.verify_button).isEnabled());
		assertFalse(AppHelper.loadBooleanPreference(screen, "com.eltaza.OTRDecoder.decoder.DECODER_FINISHED"));
	}

	@Test
	public void viewIntentWithFileUriBecomesInput() throws Exception {
		File key = keyFile(dir, "shared.otrkey", 20);
		OTRDecoderActivity screen = open(OTRDecoderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(key)));
		// Lets 300 ms of delayed main-looper work run before the input field is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(key.getAbsolutePath(), text(screen, R.id.input_file));
	}
}
