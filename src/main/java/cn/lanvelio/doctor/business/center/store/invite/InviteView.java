/*
 * Receives one parsed response object of type T per finished request.
 */
package cn.lanvelio.doctor.business.center.store.invite;

import cn.lanvelio.doctor.framework.RequestListener;

interface InviteView<T> extends RequestListener {

    void onDataLoaded(T t);
}
