/*
 * Receives TimePlanRequest results: the plan list returned after a save, and a notice once a
 * delete succeeds.
 */
package cn.lanvelio.doctor.business.workroom.schedule;

import cn.lanvelio.doctor.business.model.workbench.TimePlanBean;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.ArrayList;

public interface TimePlanCallback extends RequestListener {
    void showTimePlans(ArrayList<TimePlanBean> timePlans);

    void onCommitted();
}
