package com.eltaza.OTRDecoder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.eltaza.OTRDecoder.decoder.DecoderService;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * Shared test set-up: the server stand-in on loopback, with the decoding server setting and the
 * HTTP proxy (for the update check) pointed at it; waiting on background work; made key files.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static StubServer server;
	/** The package file the update stand-in serves; its size differs from the installed one. */
	static File servedPackage;

	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	static synchronized void startServer() throws IOException {
		if (server == null) {
			servedPackage = File.createTempFile("served", ".apk");
			Files.write(servedPackage.toPath(), new byte[] { 1, 2, 3 });
			server = StubServer.start(0, servedPackage);
			System.setProperty("com.eltaza.OTRDecoder.serverUrl",
					"http://127.0.0.1:" + server.port() + "/quelle_neu1.php?code=");
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
	}

	static {
		try {
			startServer();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens an activity (create, start, resume) and closes it after the test. */
	<T extends android.app.Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	<T extends android.app.Activity> ActivityController<T> controller(T activity) {
		for (ActivityController<?> c : opened)
			if (c.get() == activity)
				return (ActivityController<T>) c;
		throw new IllegalArgumentException();
	}

	@After
	public void closeActivities() {
		for (ActivityController<?> c : opened) {
			if (!c.get().isDestroyed())
				c.pause().stop().destroy();
		}
		OTRDecoderActivity.started = false;
	}

	/** Idles the main looper until the condition holds, for at most 20 s. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Runs the decoder service the screen asks for, as the system would, and waits until the
	 * service has stopped itself.
	 */
	static void runStartedService() {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		DecoderService service = Robolectric.buildService(DecoderService.class, intent).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	protected static File keyFile(File dir, String name, int size) throws IOException {
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("OTRKEYFILE".getBytes("US-ASCII"));
			out.write(new byte[size - 10]);
		}
		return file;
	}

	static List<String> statusRows(OTRDecoderActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.status_area);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		return rows;
	}

	static int rowsContaining(OTRDecoderActivity activity, String text) {
		int count = 0;
		for (String row : statusRows(activity))
			if (row.contains(text))
				count++;
		return count;
	}

	static boolean anyRowContains(OTRDecoderActivity activity, String text) {
		return rowsContaining(activity, text) > 0;
	}
}
