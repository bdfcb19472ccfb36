/*
 * Checks the launcher: the application class and its error-report data, the three buttons with
 * their labels and text fitting, which screen each button opens, the pass bundle that opens the
 * decoder with an input and credentials, and whether credentials are blanked when the launcher is
 * destroyed.
 */
package com.eltaza.OTRDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;

import com.eltaza.OTRDecoder.settings.AppSettings;

import org.acra.ACRA;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class LauncherActivityTest extends AppTestBase {

	@Test
	public void startShowsLauncher() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof OTRApplication);
		// The version code and name are attached to error reports as custom data.
		assertEquals("1", ACRA.getErrorReporter().getCustomData("otr-decoder-version-code"));
		assertEquals("1.0", ACRA.getErrorReporter().getCustomData("otr-decoder-version-name"));

		LauncherActivity launcher = open(LauncherActivity.class, null);
		// Labels are gathered into one line, printed to the test output and compared as a whole.
		StringBuilder shown = new StringBuilder("Launcher:");
		for (int id : new int[] { R.id.launcher_decoder, R.id.launcher_settings, R.id.launcher_quit }) {
			Button button = (Button) launcher.findViewById(id);
			assertTrue(button.isShown());
			assertTrue(button.getTextSize() > 0);
			shown.append(" [").append(button.getText()).append(']');
		}
		System.out.println(shown);
		assertEquals("Launcher: [Decoder] [Settings] [Quit]", shown.toString());

		// Text that fits neither a 2 px wide nor a 5 px high button is cut to "..." at the smallest size.
		Button button = (Button) launcher.findViewById(R.id.launcher_decoder);
		// No padding, so the 2 by 5 px box given by layout is all the room the text gets.
		button.setPadding(0, 0, 0, 0);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
		button.setText("Decoder");
		button.layout(0, 0, 2, 5);
		assertEquals("...", button.getText().toString());
	}

	@Test
	public void buttonsOpenScreensAndQuitFinishes() {
		LauncherActivity launcher = open(LauncherActivity.class, null);

		launcher.findViewById(R.id.launcher_decoder).performClick();
		// getNextStartedActivity takes the queued intent off, so each click is checked against its
		// own start.
		assertEquals(OTRDecoderActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		launcher.findViewById(R.id.launcher_settings).performClick();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		launcher.findViewById(R.id.launcher_quit).performClick();
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void passBundleOpensDecoderWithItsInputAndStoresCredentials() throws Exception {
		File key = keyFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "in"), "a.otrkey", 64);
		Bundle pass = new Bundle();
		// The bundle travels under passBundle with the keys inputFile, username and password; the
		// launcher forwards straight to the decoder.
		pass.putString("inputFile", key.getAbsolutePath());
		pass.putString("username", "user@example.org");
		pass.putString("password", "secret");

		LauncherActivity launcher = open(LauncherActivity.class, new Intent().putExtra("passBundle", pass));
		Intent decoder = shadowOf(launcher).getNextStartedActivity();
		assertEquals(OTRDecoderActivity.class.getName(), decoder.getComponent().getClassName());

		// Opening the decoder with the forwarded intent fills the input field and stores both
		// credentials in the settings.
		OTRDecoderActivity screen = open(OTRDecoderActivity.class, decoder);
		assertEquals(key.getAbsolutePath(), ((EditText) screen.findViewById(R.id.input_file)).getText().toString());
		AppSettings settings = AppSettings.load(screen);
		assertEquals("user@example.org", settings.getUsername());
		assertEquals("secret", settings.getPassword());

		// A later pick must survive pause and resume, so the bundle's input does not come back
		// over it.
		File picked = keyFile(key.getParentFile(), "b.otrkey", 64);
		screen.setInputFile(picked);
		controller(screen).pause().resume();
		assertEquals(picked.getAbsolutePath(), ((EditText) screen.findViewById(R.id.input_file)).getText().toString());
	}

	@Test
	public void destroyBlanksCredentialsUnlessSaved() {
		AppSettings settings = AppSettings.load(RuntimeEnvironment.getApplication());
		settings.setUsername("user@example.org");
		settings.setPassword("secret");
		settings.save(RuntimeEnvironment.getApplication());

		LauncherActivity launcher = open(LauncherActivity.class, null);
		// With the settings as saved here, destroying the launcher keeps the password.
		controller(launcher).pause().stop().destroy();
		assertEquals("secret", AppSettings.load(launcher).getPassword());

		settings.setAccountSave(false);
		// With account saving off, a destroy blanks username and password to empty strings.
		settings.save(RuntimeEnvironment.getApplication());
		launcher = open(LauncherActivity.class, null);
		controller(launcher).pause().stop().destroy();
		assertEquals("", AppSettings.load(launcher).getUsername());
		assertEquals("", AppSettings.load(launcher).getPassword());
	}
}
