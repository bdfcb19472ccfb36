/*
 * Drives the file picker in the two ways the decoder screen opens it: browsing for an output
 * folder (request code 2, folders only) and the manual key-file search (request code 1). A third
 * test checks that hidden entries stay out. Each test fills external storage, opens the picker
 * with the intent the decoder queued, reads the rows as the adapter renders them (folders end in a
 * slash) and clicks them. It then hands the picker's result back to the decoder and pauses and
 * resumes it before checking the path field.
 */
package com.eltaza.OTRDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltaza.OTRDecoder.settings.AppSettings;
import com.jalvoza.filepicker.ViewIds;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilePickerTest extends AppTestBase {
	/**
	 * The folder the picker lists first in these tests, as the row assertions show.
	 */
	private final File start = Environment.getExternalStorageDirectory();

	@Test
	public void outputBrowseListsFoldersNavigatesAndUsesFolder() throws Exception {
		new File(start, "movies/old").mkdirs();
		Files.write(new File(start, "notes.txt").toPath(), new byte[] { 1 });
		AppSettings settings = AppSettings.load(RuntimeEnvironment.getApplication());
		// Decoding into the input folder is off, so the output folder is chosen on its own.
		settings.setDecodeIntoInput(false);
		settings.save(RuntimeEnvironment.getApplication());

		OTRDecoderActivity decoder = open(OTRDecoderActivity.class, null);
		decoder.findViewById(R.id.output_button).performClick();
		IntentForResult asked = shadowOf(decoder).getNextStartedActivityForResult();
		assertEquals(2, asked.requestCode);
		// SHOW_FILES false asks for folders only, which is why notes.txt never shows below.
		assertEquals(false, asked.intent.getBooleanExtra("com.eltaza.OTRDecoder.SHOW_FILES", true));

		FilePicker picker = open(FilePicker.class, asked.intent);
		assertEquals(Arrays.asList("movies/"), rows(picker));
		click(picker, "movies/");
		assertEquals(Arrays.asList("old/"), rows(picker));
		// ViewIds pins the picker's ids to the app's R ids, so ViewIds.upButton and R.id.up_button
		// find the same view.
		assertTrue(picker.findViewById(ViewIds.upButton).isEnabled());

		picker.findViewById(R.id.up_button).performClick();
		assertEquals(Arrays.asList("movies/"), rows(picker));
		click(picker, "movies/");
		// Use answers with the folder being listed, here movies, and RESULT_OK.
		picker.findViewById(R.id.use_button).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		String movies = new File(start, "movies").getAbsolutePath();
		assertEquals(movies, result.getStringExtra("com.jalvoza.filepicker.PATH"));

		// The result reaches the decoder as a returning picker would deliver it, followed by the
		// pause and resume the screen would go through.
		shadowOf(decoder).receiveResult(asked.intent, Activity.RESULT_OK, result);
		controller(decoder).pause().resume();
		assertEquals(movies, ((EditText) decoder.findViewById(R.id.output_file)).getText().toString());
	}

	@Test
	public void manualSearchListsKeyFilesAndPicksInput() throws Exception {
		File key = keyFile(start, "show.otrkey", 64);
		// Right suffix but not the header keyFile writes, so the picker has to leave it out.
		Files.write(new File(start, "fake.otrkey").toPath(), "NOTAKEY...........".getBytes("US-ASCII"));
		new File(start, "folder").mkdirs();

		OTRDecoderActivity decoder = open(OTRDecoderActivity.class, null);
		// Built with no found files; item 0 is the manual search, which queues the picker.
		new FileChooserListener(decoder, new File[0]).onClick(null, 0);
		IntentForResult asked = shadowOf(decoder).getNextStartedActivityForResult();
		assertEquals(1, asked.requestCode);

		FilePicker picker = open(FilePicker.class, asked.intent);
		// folder/ sorts before show.otrkey; fake.otrkey is not listed.
		assertEquals(Arrays.asList("folder/", "show.otrkey"), rows(picker));
		// Clicking a file ends the picker at once with that file's path.
		click(picker, "show.otrkey");
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(key.getAbsolutePath(), result.getStringExtra("com.jalvoza.filepicker.PATH"));

		shadowOf(decoder).receiveResult(asked.intent, Activity.RESULT_OK, result);
		controller(decoder).pause().resume();
		assertEquals(key.getAbsolutePath(), ((EditText) decoder.findViewById(R.id.input_file)).getText().toString());
	}

	@Test
	public void hiddenEntriesAreNotListed() throws Exception {
		Files.write(new File(start, ".hidden").toPath(), new byte[] { 1 });
		Files.write(new File(start, "shown").toPath(), new byte[] { 1 });
		// Only SHOW_FILES is set, and .hidden is still left out while shown is listed.
		FilePicker picker = open(FilePicker.class,
				new Intent().putExtra("com.eltaza.OTRDecoder.SHOW_FILES", true));
		assertEquals(Arrays.asList("shown"), rows(picker));
	}

	private static ListView list(FilePicker picker) {
		ListFragment fragment = (ListFragment) picker.getSupportFragmentManager()
				.findFragmentById(ViewIds.fileListFragment);
		ListView list = fragment.getListView();
		// populateItems lays out the rows as child views, so getChildAt works.
		shadowOf(list).populateItems();
		return list;
	}

	private static List<String> rows(FilePicker picker) {
		ListView list = list(picker);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(((TextView) list.getChildAt(i)).getText().toString());
		return rows;
	}

	private static void click(FilePicker picker, String row) {
		int position = rows(picker).indexOf(row);
		assertTrue(row + " not listed", position >= 0);
		ListView list = list(picker);
		// The position doubles as the id, matching the adapter's getItemId.
		list.performItemClick(list.getChildAt(position), position, position);
	}
}
