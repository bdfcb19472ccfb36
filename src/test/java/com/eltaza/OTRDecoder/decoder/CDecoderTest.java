/*
 * Tests CDecoder's static checks with a recording DecoderCallback installed on DecodeJob, which
 * collects status messages and finished file names so each assertion can inspect the latest
 * message. checkError and checkResponse are expected to return false and report a message for each
 * known failure answer, and true for a normal answer. reportDecodeResult is expected to delete the
 * input only when the decoder's text reports success.
 */
package com.eltaza.OTRDecoder.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltaza.OTRDecoder.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The decoder's own rules for the server's answers and the decoding result. */
public class CDecoderTest extends AppTestBase {

	private final List<String> messages = new ArrayList<String>();
	private final List<String> filesDone = new ArrayList<String>();

	@Before
	public void listen() {
		// The listener is static on DecodeJob, so it is set before each test and cleared after,
		// which keeps one test's recorder from catching another's messages.
		DecodeJob.setListener(new DecoderCallback() {
			public void onStart() {}
			public void onProgress(int percent) {}
			public void onFinished() {}
			// Messages are trimmed so comparisons ignore surrounding whitespace.
			public void onStatus(String msg) { messages.add(msg.trim()); }
			public String getString(int id, Object[] args) { return RuntimeEnvironment.getApplication().getString(id, args); }
			public void onFileDone(String filename) { filesDone.add(filename); }
		});
	}

	@After
	public void stopListening() {
		DecodeJob.setListener(null);
	}

	/**
	 * Throws if nothing was recorded, so callers use it only after a call that must report.
	 */
	private String lastMessage() {
		return messages.get(messages.size() - 1);
	}

	@Test
	public void serverAnswersAreCheckedForErrors() {
		// Each pair is a server answer and a fragment its message must contain; the last entry
		// joins a marker prefix to free text, and that text must be shown.
		String[][] errors = {
			{ "Error 99", "No connection to the server" },
			{ "Error 1", "Password or e-mail address is wrong" },
			{ "Error 3", "wasn't registered on the server" },
			{ "Error 4", "You are not entitled to decode this file" },
			{ "Error 5", "maximum number" },
			{ "Error 6", "no usable answer" },
			{ "<b>Warning</b>", "Try later again" },
			{ "MessageToBePrintedInDecoder" + "Account expired", "Account expired" },
		};
		for (String[] error : errors) {
			assertFalse(error[0], CDecoder.checkError(error[0], true));
			assertTrue(lastMessage(), lastMessage().contains(error[1]));
		}
		int shown = messages.size();
		// An answer with no error marker passes and reports nothing, so the message count stays
		// unchanged.
		assertTrue(CDecoder.checkError("code=ABC", true));
		assertEquals(shown, messages.size());

		// An empty answer maps to a connection failure and "Error 100" to empty data, while a
		// key-value answer passes.
		assertFalse(CDecoder.checkResponse("", true));
		assertTrue(lastMessage().contains("Connecting to the server failed"));
		assertFalse(CDecoder.checkResponse("Error 100", true));
		assertTrue(lastMessage().contains("The data is empty"));
		assertTrue(CDecoder.checkResponse("E=a&P=b&", true));
	}

	@Test
	public void inputIsDeletedOnlyAfterASuccessfulDecode() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "result");
		File kept = keyFile(dir, "kept.otrkey", 20);
		File decoded = keyFile(dir, "decoded.otrkey", 20);

		// Failure text keeps the input even with deletion requested, and a leading "&" is stripped
		// from the shown message.
		CDecoder.reportDecodeResult("Error: The decoding failed!", true, kept.getPath(), true);
		assertTrue(kept.exists());
		assertEquals("Error: The decoding failed!", lastMessage());
		CDecoder.reportDecodeResult("&Error: The decoding failed!", true, kept.getPath(), true);
		assertEquals("Error: The decoding failed!", lastMessage());

		// Success text deletes the input, reports the deletion and passes the second quoted path,
		// "/out/decoded", to onFileDone.
		CDecoder.reportDecodeResult("File 'decoded.otrkey' decoded successful to '/out/decoded'.", true, decoded.getPath(), true);
		assertFalse(decoded.exists());
		assertTrue(messages.contains("The input file was deleted."));
		assertEquals("/out/decoded", filesDone.get(0));
	}
}
