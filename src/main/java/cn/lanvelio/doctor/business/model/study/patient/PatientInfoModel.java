/*
 * Result event that adds no fields of its own to BaseResultEvent; its content is the nested
 * PatientCaseItem type. Each PatientCaseItem carries a code, title, text, date, a hasData flag and
 * two separate picture lists, pics and imgsLocal. Both lists start empty.
 */
package cn.lanvelio.doctor.business.model.study.patient;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者病历的请求结果；PatientCaseItem 是病历里的一项（按 itemCode 分类），也是本地草稿的内容
 */
public class PatientInfoModel extends BaseResultEvent {

    public static class PatientCaseItem {
        /**
         * Boxed, so an item can carry null for its id, which a primitive 0 could not express.
         */
        private Long itemId;
        private String itemCode;
        private String itemTitle;
        private String content;
        private String entryDate;
        /**
         * Primitive flag that defaults to false. It is set separately from content and pics, and
         * nothing here keeps it in step with them.
         */
        private boolean hasData;
        /**
         * pics and imgsLocal start as empty lists, and their getters return the live lists, so
         * callers can append directly. A setter can still store null.
         */
        private List<String> pics = new ArrayList<String>();
        private List<String> imgsLocal = new ArrayList<String>();

        public Long getItemId() {
            return itemId;
        }

        public void setItemId(Long itemId) {
            this.itemId = itemId;
        }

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getEntryDate() {
            return entryDate;
        }

        public void setEntryDate(String entryDate) {
            this.entryDate = entryDate;
        }

        public boolean isHasData() {
            return hasData;
        }

        public void setHasData(boolean hasData) {
            this.hasData = hasData;
        }

        public List<String> getPics() {
            return pics;
        }

        public void setPics(List<String> pics) {
            this.pics = pics;
        }

        public List<String> getImgsLocal() {
            return imgsLocal;
        }

        public void setImgsLocal(List<String> imgsLocal) {
            this.imgsLocal = imgsLocal;
        }
    }
}
