/*
 * Callback reporting progress, cancellation, completion or an error message, each with an int
 * code.
 */
package cn.lanvelio.doctor.framework.ui.base;

public interface StatusCallback {

	void onProgress(int code);

	void onCancel(int code);

	void onComplete(int code);

	void onError(int code, String error);

}
