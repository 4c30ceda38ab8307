package cn.lanvelio.doctor.business.model.course;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 课程预告的请求结果
 */
public class CourseHeraldList extends BaseResultEvent {
}
