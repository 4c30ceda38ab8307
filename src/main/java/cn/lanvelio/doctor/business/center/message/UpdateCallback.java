/*
 * Receives success of the mark-all-read call sent by MessageListRequest.requestUpdate.
 */
package cn.lanvelio.doctor.business.center.message;

import cn.lanvelio.doctor.framework.RequestListener;

interface UpdateCallback extends RequestListener {

    void onUpdateSuccess();
}
