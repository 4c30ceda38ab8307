/*
 * Receives ScheduleInfoRequest results: the loaded time plans, and a notice once the schedule is
 * saved.
 */
package cn.lanvelio.doctor.business.workroom.schedule;

import cn.lanvelio.doctor.business.model.workbench.TimePlanBean;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.ArrayList;

public interface TimePlanView extends RequestListener {
    void showTimePlans(ArrayList<TimePlanBean> tps);

    void onCommitted();
}
