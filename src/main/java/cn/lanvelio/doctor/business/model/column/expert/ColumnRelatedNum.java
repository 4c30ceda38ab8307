/*
 * Carries two update counters and the id of the column they belong to, each starting at 0 and
 * exposed through a getter and setter.
 */
package cn.lanvelio.doctor.business.model.column.expert;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * Description: 专栏课程、问答相关的数量
 */

public class ColumnRelatedNum extends BaseResultEvent {
    public int coursesUpdateNum = 0; // 专栏课程更新数
    public int answerNum = 0;//专栏问答更新

    public int getCoursesUpdateNum() {
        return coursesUpdateNum;
    }

    public void setCoursesUpdateNum(int coursesUpdateNum) {
        this.coursesUpdateNum = coursesUpdateNum;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    /**
     * Declared after its accessors, which Java allows; like the counters, it stays 0 until set.
     */
    public long familyId = 0; // 专栏Id
}
