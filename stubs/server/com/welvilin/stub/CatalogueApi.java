package com.welvilin.stub;

/** Server stand-in controllers (see {@link StubServer}). */
final class CatalogueApi {

	private CatalogueApi() {
	}

	static void register(StubServer s) {
	}
}
