package com.welvilin.stub;

/** Server stand-in controllers (see {@link StubServer}). */
final class MoreApi {

	private MoreApi() {
	}

	static void register(StubServer s) {
	}
}
