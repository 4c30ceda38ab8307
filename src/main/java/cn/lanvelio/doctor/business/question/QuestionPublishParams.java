/*
 * Holds what a question form collects for QuestionApi's add requests, and its defaults decide what
 * gets sent. A sex of -1 leaves patient details out, a parentId of 0 means the question is not a
 * follow-up, and a null image or extension list omits those keys. checkParams always returns true,
 * so QuestionApi's add methods never skip a request on account of it.
 */
package cn.lanvelio.doctor.business.question;

import cn.lanvelio.doctor.business.model.question.QuestionExtendList;
import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

import java.util.List;

/**
 * 描述：QuestionPublishParams
 */
public class QuestionPublishParams extends BaseViewData {
    private long parentId;// 追加提问
    private String content = "";// 问题描述
    private List<String> images;// 图片
    private String toDocOpenId = "";// 指定医生发送
    private int isOpen;// 是否公开
    /**
     * -1 is the value QuestionApi tests to decide whether to send sex, age and enterHosTime
     * together.
     */
    private int sex = -1;// 就诊者性别
    private int age;// 就诊者年龄
    /**
     * QuestionApi appends " 00:00:00" to this value before sending it.
     */
    private String enterHosTime;// 来院时间
    private String courseOpenId;
    private QuestionExtendList extendList;//拓展功能列表
    private String deptIds;// 科室
    private long familyId;//家庭医生当前家庭签信息id

    public String getCourseOpenId() {
        return courseOpenId;
    }

    public void setCourseOpenId(String courseOpenId) {
        this.courseOpenId = courseOpenId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getToDocOpenId() {
        return toDocOpenId;
    }

    public void setToDocOpenId(String toDocOpenId) {
        this.toDocOpenId = toDocOpenId;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getEnterHosTime() {
        return enterHosTime;
    }

    public void setEnterHosTime(String enterHosTime) {
        this.enterHosTime = enterHosTime;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public QuestionExtendList getExtendList() {
        return extendList;
    }

    public void setExtendList(QuestionExtendList list) {
        this.extendList = list;
    }

    public String getDeptIds() {
        return deptIds;
    }

    public void setDeptIds(String deptIds) {
        this.deptIds = deptIds;
    }

    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    @Override
    public boolean checkParams() {
        // No validation is done, so every instance passes.
        return true;
    }
}
