/*
 * Result event that holds the list of case-item types, each a code paired with a display title.
 * data is a public field with no accessor and stays null until assigned, so readers must check it
 * first.
 */
package cn.lanvelio.doctor.business.model.study.patient;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

/**
 * 病历项的类型列表
 */
public class PatientItemTypeModel extends BaseResultEvent {
    public List<PatientItemType> data;

    public static class PatientItemType {
        private String itemCode;
        private String itemTitle;

        public String getItemCode() {
            return itemCode;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }
    }
}
