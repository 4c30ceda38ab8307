/*
 * Request listener that also receives start, success and error stages, each with typed data.
 */
package cn.lanvelio.doctor.framework.ui.base;

import cn.lanvelio.doctor.framework.RequestListener;

public interface StageCallback<T> extends RequestListener {
	void onStart(T data);
	void onSuccess(T data);
	void onError(T data);
}
