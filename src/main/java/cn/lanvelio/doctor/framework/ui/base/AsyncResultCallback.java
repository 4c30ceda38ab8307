/*
 * A three-stage callback for an asynchronous operation; this interface itself enforces no call
 * order or thread.
 */
package cn.lanvelio.doctor.framework.ui.base;

/**
 * Start, failure with code and message, or success with an untyped result.
 */
public interface AsyncResultCallback {

	void onStart();
	
	void onFailed(int code, String errorString);
	
	void onSuccess(Object object);

}
