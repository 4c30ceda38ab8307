/*
 * One page of the doctor's patient list. PageResult supplies the paging and items, typed here as
 * PatientList rows, and this class adds the Other block. Each PatientList row holds profile
 * strings plus a selected flag stored on the row object itself. idCard and created are public and
 * also have accessors, so code can reach them either way and sees the same value.
 */
package cn.lanvelio.doctor.business.model.study.patient;

import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 我的患者的一页；other 带着正在咨询的人数
 */
public class MyPatientModel extends PageResult<MyPatientModel.PatientList> {
    /**
     * Null until setOther is called, so callers must check it before reading getConsultingNum.
     */
    private Other other;

    public static class Other {
        /**
         * A primitive int, so a missing count reads as 0 rather than null.
         */
        private int consultingNum;

        public int getConsultingNum() {
            return consultingNum;
        }

        public void setConsultingNum(int consultingNum) {
            this.consultingNum = consultingNum;
        }
    }

    public static class PatientList {
        private String patientOpenId;
        private String name;
        private String sex;
        /**
         * Kept as a String, so the value is shown exactly as received; nothing here computes or
         * checks it.
         */
        private String age;
        private String head;
        private String mobile;
        private String shortPinyin;
        /**
         * A single String rather than a list, so any splitting into separate sicknesses is left to
         * the reader.
         */
        private String sicknesses;
        public String idCard;
        public String created;
        /**
         * Defaults to false for each new row object. It lives only on that object, so rebuilding
         * the rows clears any selection.
         */
        private boolean selected;

        public String getPatientOpenId() {
            return patientOpenId;
        }

        public void setPatientOpenId(String patientOpenId) {
            this.patientOpenId = patientOpenId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getShortPinyin() {
            return shortPinyin;
        }

        public void setShortPinyin(String shortPinyin) {
            this.shortPinyin = shortPinyin;
        }

        public String getSicknesses() {
            return sicknesses;
        }

        public void setSicknesses(String sicknesses) {
            this.sicknesses = sicknesses;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public Other getOther() {
        return other;
    }

    public void setOther(Other other) {
        this.other = other;
    }
}
