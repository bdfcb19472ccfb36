/*
 * Runs the decoder screen together with its background service. Each test commits preferences,
 * opens the screen, clicks verify or decode, lets runStartedService start the service the screen
 * asked for and wait until it stops itself, then waits for both buttons to be enabled again before
 * reading the status rows. Inputs come from keyFile: a ten-byte key header plus zero padding up to
 * the given size. Refusals by the screen, by the service and by the server are covered, and so is
 * a German locale.
 */
package com.eltaza.OTRDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;

import com.eltaza.OTRDecoder.settings.AppSettings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Locale;

public class DecoderServiceTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Working folder shared by the tests; keyFile creates it when needed.
	 */
	private final File dir = new File(app.getCacheDir(), "decode");

	/** The decoder screen with the given input and output from the settings. */
	private OTRDecoderActivity screen(File input, File output, String email) {
		// commit writes at once, so the values are stored before open creates, starts and resumes
		// the screen; decoding into the input folder is off, so the output is its own setting.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("input_file_default", input.getAbsolutePath())
				.putString("output_file_default", output.getAbsolutePath())
				.putBoolean("pref_decode_into_input", false)
				.putString("pref_acc_username", email)
				.putString("pref_acc_password", "secret")
				.commit();
		return open(OTRDecoderActivity.class, null);
	}

	/**
	 * A click disables both buttons (see the first test), so both being enabled again marks the
	 * end of a run.
	 */
	private static boolean controlsEnabled(OTRDecoderActivity screen) {
		return screen.findViewById(R.id.verify_button).isEnabled()
				&& screen.findViewById(R.id.decode_button).isEnabled();
	}

	@Test
	public void verifyShowsCheckResultAndProgressAndGivesButtonsBack() throws Exception {
		// 300000 bytes in all, header included, which is the size the check reports.
		File key = keyFile(dir, "show.otrkey", 300000);
		OTRDecoderActivity screen = screen(key, dir, "");

		screen.findViewById(R.id.verify_button).performClick();
		// The buttons go off on the click itself, before the service has run.
		assertFalse(controlsEnabled(screen));
		runStartedService();
		waitFor(() -> controlsEnabled(screen));

		assertTrue(anyRowContains(screen, "File is OK. Its size is 300000 bytes."));
		assertEquals(100, ((ProgressBar) screen.findViewById(R.id.decode_progress)).getProgress());
	}

	@Test
	public void verifyOfFolderChecksEachKeyFileAndNonKeyInputIsRefused() throws Exception {
		File folder = new File(dir, "folder");
		keyFile(folder, "a.otrkey", 100);
		keyFile(folder, "b.otrkey", 100);
		File other = new File(folder, "c.txt");
		other.createNewFile();
		OTRDecoderActivity screen = screen(folder, dir, "");

		screen.findViewById(R.id.verify_button).performClick();
		runStartedService();
		waitFor(() -> controlsEnabled(screen));
		// One OK row for each of the two key files; c.txt gets no check.
		assertEquals(2, rowsContaining(screen, "File is OK"));

		// A non-key input is refused by the screen itself: the message shows, the buttons stay on,
		// and nothing is queued because runStartedService already took the earlier start.
		screen.setInputFile(other);
		screen.findViewById(R.id.verify_button).performClick();
		assertTrue(anyRowContains(screen, app.getString(R.string.bad_input_file)));
		assertTrue(controlsEnabled(screen));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void decodeRunsUpToTheServersRefusal() throws Exception {
		File key = keyFile(dir, "movie.avi.otrkey", 5000);
		File out = new File(dir, "out");
		out.mkdirs();
		// A non-empty e-mail lets the service go on to the server started in AppTestBase, which
		// refuses.
		OTRDecoderActivity screen = screen(key, out, "user@example.org");

		screen.findViewById(R.id.decode_button).performClick();
		runStartedService();
		waitFor(() -> controlsEnabled(screen) && anyRowContains(screen, "not entitled"));

		assertTrue(anyRowContains(screen, "File is OK"));
		assertTrue(anyRowContains(screen, "Connecting to the server"));
		// The refusal leaves no output file, named after the input without .otrkey.
		assertFalse(new File(out, "movie.avi").exists());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The run posts a notification under id 1.
		assertNotNull(shadowOf(notifications).getNotification(1));
	}

	@Test
	public void decodeIsRefusedBeforeTheServer() throws Exception {
		File key = keyFile(dir, "film.otrkey", 100);
		OTRDecoderActivity screen = screen(key, new File(dir, "missing"), "");

		// no output folder
		screen.findViewById(R.id.decode_button).performClick();
		assertTrue(anyRowContains(screen, app.getString(R.string.no_output_directory)));
		assertTrue(controlsEnabled(screen));

		// no e-mail address
		screen.outputDir = dir;
		screen.findViewById(R.id.decode_button).performClick();
		// With an output folder but an empty e-mail the screen starts the service, and the service
		// refuses.
		runStartedService();
		waitFor(() -> controlsEnabled(screen));
		assertTrue(anyRowContains(screen, "E-mail address is empty"));

		// the output exists and is never overwritten
		AppSettings settings = AppSettings.load(app);
		settings.setUsername("user@example.org");
		settings.save(app);
		screen.setInputFile(key); // reloads the settings, as a resume does
		// film is the name this input decodes to, so an existing file there ends the run before
		// the server; the final assertion covers all three clicks.
		new File(dir, "film").createNewFile();
		screen.findViewById(R.id.decode_button).performClick();
		runStartedService();
		waitFor(() -> controlsEnabled(screen) && anyRowContains(screen, "won't be overwritten"));
		assertFalse(anyRowContains(screen, "Connecting to the server"));
	}

	@Test
	@Config(qualifiers = "de")
	public void decoderResultIsShownFromTheAppsGermanStrings() throws Exception {
		Locale before = Locale.getDefault();
		// Config picks the German resources, and the default locale is switched as well; finally
		// restores it so later tests keep theirs.
		Locale.setDefault(Locale.GERMAN);
		try {
			File key = keyFile(dir, "sendung.otrkey", 1234);
			OTRDecoderActivity screen = screen(key, dir, "");
			screen.findViewById(R.id.verify_button).performClick();
			runStartedService();
			waitFor(() -> controlsEnabled(screen));
			assertTrue(anyRowContains(screen, "Die Datei ist OK. Ihre Größe beträgt 1234 Bytes."));
		} finally {
			Locale.setDefault(before);
		}
	}
}
