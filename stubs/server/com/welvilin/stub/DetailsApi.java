package com.welvilin.stub;

/** Server stand-in controllers (see {@link StubServer}). */
final class DetailsApi {

	private DetailsApi() {
	}

	static void register(StubServer s) {
	}
}
