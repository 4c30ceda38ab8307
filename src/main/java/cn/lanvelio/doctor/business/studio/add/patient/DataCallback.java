/*
 * Generic listener that receives one parsed response of type T.
 */
package cn.lanvelio.doctor.business.studio.add.patient;

import cn.lanvelio.doctor.framework.RequestListener;

interface DataCallback<T> extends RequestListener {

    void onDataLoaded(T data);
}
