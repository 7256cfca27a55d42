package com.welvilin.stub;

/** Server stand-in controllers (see {@link StubServer}). */
final class AssetsApi {

	private AssetsApi() {
	}

	static void register(StubServer s) {
	}
}
