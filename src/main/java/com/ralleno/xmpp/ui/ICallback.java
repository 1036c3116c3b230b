/*
 * Callback contract with success, error-code and progress notifications.
 */
package com.ralleno.xmpp.ui;

public interface ICallback {

	public final static int ERROR = 0;

	public void onSuccess(Object... params);

	public void onError(int errorNum, String errorMsg);

	public void onProgress(int progress);

}
