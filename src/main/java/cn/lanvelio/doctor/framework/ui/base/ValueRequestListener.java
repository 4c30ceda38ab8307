/*
 * Lets a single listener receive the RequestListener events plus one result of type T.
 */
package cn.lanvelio.doctor.framework.ui.base;

import cn.lanvelio.doctor.framework.RequestListener;

/**
 * RequestListener that also receives one typed result through onResult.
 */
public interface ValueRequestListener<T> extends RequestListener {

    void onResult(T data);
}
