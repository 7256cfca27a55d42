package com.welvilin.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvilin.stub.StubServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Test support: the in-process server stand-in and pumping the paused main looper. */
public final class Stub {

	private static StubServer server;

	private Stub() {
	}

	/** Starts the stand-in once per sandbox and points {@code welvilin.server} at it. */
	public static synchronized StubServer server() throws IOException {
		if (server == null) {
			server = new StubServer().start(0);
		}
		System.setProperty("welvilin.server", server.url());
		return server;
	}

	/** Runs the main looper (loopj callbacks, posted work) until {@code done} holds or 10 s pass. */
	public static boolean pump(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}
}
