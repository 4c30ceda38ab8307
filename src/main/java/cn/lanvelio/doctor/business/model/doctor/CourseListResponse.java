package cn.lanvelio.doctor.business.model.doctor;

import cn.lanvelio.doctor.business.model.home.HomeData.FamilyCourse.CourseDetail2;
import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 医生的课程列表
 */
public class CourseListResponse extends PageResult<CourseDetail2> {
}
