package com.dordatro.lorrevo;

import android.os.Looper;

import java.util.concurrent.Callable;

import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stub server in place of the remote hosts, and a wait that lets the
 * app's background tasks finish while the main looper runs their results.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Starts the stub server (once per JVM), with its data as shipped. */
	public static void freshServer() {
		StubServer.start();
		StubServer.reset();
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return;
				}
			} catch (RuntimeException notYet) {
				// the screen is not filled in yet
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
