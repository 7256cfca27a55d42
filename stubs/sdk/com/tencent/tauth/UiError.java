package com.tencent.tauth;

/** Stand-in for the Tencent open SDK's error. */
public class UiError {

	public int errorCode;
	public String errorMessage;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
