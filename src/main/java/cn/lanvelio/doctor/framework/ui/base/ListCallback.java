/*
 * Callback contract for list requests: a bare code, a coded message, coded data, or an empty
 * result.
 */
package cn.lanvelio.doctor.framework.ui.base;

public interface ListCallback<T> {

	void onCode(int code);

	void onMessage(int code, String message);

	void onData(int code, T data);

	void onEmpty(int code);

}
