/*
 * Event result that carries a list of ColumnExpert entries; the list starts empty, so reads see
 * null only if a caller sets null.
 */
package cn.lanvelio.doctor.business.model.center.column;

import cn.lanvelio.doctor.business.model.column.expert.ColumnExpert;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;

public class ColumnIntegrationList extends BaseResultEvent {
    public ArrayList<ColumnExpert> familys = new ArrayList<>();

    public ArrayList<ColumnExpert> getFamilys() {
        return familys;
    }

    public void setFamilys(ArrayList<ColumnExpert> familys) {
        this.familys = familys;
    }
}
