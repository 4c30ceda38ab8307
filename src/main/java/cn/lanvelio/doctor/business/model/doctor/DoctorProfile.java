/*
 * Holds a doctor's public profile: identity, level and certification codes, hospital and
 * department, medals, text introductions, and a page of the doctor's courses. The courses reuse
 * CourseSummary entries, grouped by DoctorCourseList together with a nextId value.
 */
package cn.lanvelio.doctor.business.model.doctor;

import cn.lanvelio.doctor.business.model.course.CourseSummary;

import java.util.List;

public class DoctorProfile {

    public int level; // 用户等级：1、认证医生  2、讲师用户
    public String head; // 头像
    public String docOpenId; // openId
    public String docName; // 姓名
    public String postName; // 职称
    public int certified; // 认证标志： 1、已认证  2、未认证
    public String hosName; // 所在医院
    public String hosDeptName; // 所属科室
    public List<DoctorMedal> medals; // 勋章
    public String introduction; // 简介
    public String goodAt; // 擅长
    public DoctorCourseList courses; // 医生课程列表

    public static class DoctorMedal {
        public String logo;
        public String name;
        public String code;
        public int level;
    }

    public static class DoctorCourseList {
        public List<CourseSummary> list;
        public long nextId;
    }

}
