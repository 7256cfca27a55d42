package com.welvilin.stub;

/** Server stand-in controllers (see {@link StubServer}). */
final class ForumApi {

	private ForumApi() {
	}

	static void register(StubServer s) {
	}
}
