package com.tencent.tauth;

/** Stand-in for the Tencent open SDK's callback; onComplete gets a JSONObject. */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
