package com.welvilin.stub;

/** Server stand-in controllers (see {@link StubServer}). */
final class SigninApi {

	private SigninApi() {
	}

	static void register(StubServer s) {
	}
}
