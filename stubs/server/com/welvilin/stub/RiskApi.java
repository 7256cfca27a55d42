package com.welvilin.stub;

/** Server stand-in controllers (see {@link StubServer}). */
final class RiskApi {

	private RiskApi() {
	}

	static void register(StubServer s) {
	}
}
