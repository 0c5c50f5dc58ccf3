package com.seldavex.Core.Billing.Common;

/**
 * The outcome of a billing request: a response code (IabEnums; 0 is success) and a message, which
 * is the code's description when none is given.
 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		if (message == null || message.trim().isEmpty())
			mMessage = IabEnums.getResponseDesc(response);
		else
			mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabEnums.EM_IabEnum_Ok;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
